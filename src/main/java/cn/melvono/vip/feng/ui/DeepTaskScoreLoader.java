/*
 * Reads the current score and sends it to the deep-task handler as what 0 with the score in arg1,
 * which DeepTaskHandler writes into scoreText.
 */
package cn.melvono.vip.feng.ui;

import android.os.Message;

import cn.melvono.vip.feng.util.DevScoreUtil;

class DeepTaskScoreLoader implements Runnable {
	final ScoreDeepTaskActivity activity;

	DeepTaskScoreLoader(ScoreDeepTaskActivity activity) {
		this.activity = activity;
	}

	public void run() {
		int myScore = DevScoreUtil.getInstance(activity.context).getScore(activity.context);
		Message msg = Message.obtain();
		msg.arg1 = myScore;
		msg.what = 0;
		activity.handler.sendMessage(msg);
	}
}
