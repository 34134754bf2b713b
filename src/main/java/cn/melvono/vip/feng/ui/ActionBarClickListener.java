/*
 * Forwards a tapped action bar position to ScoreWallActivity.select, which records it as
 * CURRENT_INDEX and snaps the scroll layout there.
 */
package cn.melvono.vip.feng.ui;

import cn.melvono.vip.feng.ui.view.MyHorizontalScrollView.MyActionBarOnclickListener;

class ActionBarClickListener implements
		MyActionBarOnclickListener {
	final ScoreWallActivity activity;

	ActionBarClickListener(ScoreWallActivity activity) {
		this.activity = activity;
	}

	public void onclickCallback(int position) {
		activity.select(position);
	}
}
