package cn.melvono.vip.feng.ui;

import android.os.Message;

import cn.melvono.vip.feng.ui.view.PullToRefreshView;
import cn.melvono.vip.feng.ui.view.PullToRefreshView.OnHeaderRefreshListener;

/**
 * Sends what 1 (head refresh) for the page currently selected.
 */
class HeaderRefreshListener implements
		OnHeaderRefreshListener {
	final ScoreWallActivity activity;

	HeaderRefreshListener(ScoreWallActivity scorewallactivity) {
		activity = scorewallactivity;
	}

	public void onHeaderRefresh(PullToRefreshView pulltorefreshview) {
		Message msg = Message.obtain();
		msg.what = 1;
		msg.arg1 = ScoreWallActivity.CURRENT_INDEX;
		activity.myHandler.sendMessage(msg);
	}
}
