package cn.melvono.vip.feng.ui;

import android.os.Message;

import cn.melvono.vip.feng.util.DevScoreUtil;

/**
 * Gets the score off the UI thread and sends it as what 3 with arg1.
 */
class ScoreWallScoreLoader implements Runnable {
	final ScoreWallActivity activity;

	ScoreWallScoreLoader(ScoreWallActivity scorewallactivity) {
		activity = scorewallactivity;
	}

	public void run() {
		int myScore = DevScoreUtil.getInstance(activity.context).getScore(activity.context);
		Message msg = Message.obtain();
		msg.what = 3;
		msg.arg1 = myScore;
		activity.myHandler.sendMessage(msg);
	}
}
