/*
 * Given to each wall page; when a page finishes loading, it closes the pull-to-refresh header.
 */
package cn.melvono.vip.feng.ui;

class LoadFinishListener implements ScoreWallActivity.onLoadFinishListener {
	final ScoreWallActivity activity;

	LoadFinishListener(ScoreWallActivity activity) {
		this.activity = activity;
	}

	public void onLoadingFinish() {
		activity.pullToRefreshView.onHeaderRefreshComplete();
	}
}
