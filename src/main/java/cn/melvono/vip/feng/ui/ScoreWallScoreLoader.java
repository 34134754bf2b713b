package cn.melvono.vip.feng.ui;

import android.os.Message;

import cn.melvono.vip.feng.util.DevScoreUtil;

/**
 * Gets the score off the UI thread and sends it as CHANGE_MY_SCORE with arg1.
 */
class ScoreWallScoreLoader implements Runnable {
	final ScoreWallActivity activity;

	ScoreWallScoreLoader(ScoreWallActivity activity) {
		this.activity = activity;
	}

	public void run() {
		int myScore = DevScoreUtil.getInstance(activity.context).getScore(activity.context);
		Message msg = Message.obtain();
		msg.what = ScoreWallActivity.CHANGE_MY_SCORE;
		msg.arg1 = myScore;
		activity.myHandler.sendMessage(msg);
	}
}
