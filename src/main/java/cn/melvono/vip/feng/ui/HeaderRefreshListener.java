/*
 * Hooked up to the wall's PullToRefreshView in initView. The page index is read from the static
 * CURRENT_INDEX when the pull happens, so it is whichever page select last recorded.
 */
package cn.melvono.vip.feng.ui;

import android.os.Message;

import cn.melvono.vip.feng.ui.view.PullToRefreshView;
import cn.melvono.vip.feng.ui.view.PullToRefreshView.OnHeaderRefreshListener;

/**
 * Sends a head refresh for the page currently selected.
 */
class HeaderRefreshListener implements
		OnHeaderRefreshListener {
	final ScoreWallActivity activity;

	HeaderRefreshListener(ScoreWallActivity activity) {
		this.activity = activity;
	}

	public void onHeaderRefresh(PullToRefreshView view) {
		Message msg = Message.obtain();
		msg.what = ScoreWallActivity.LOAD_DATA_HEADFRESH;
		msg.arg1 = ScoreWallActivity.CURRENT_INDEX;
		activity.myHandler.sendMessage(msg);
	}
}
