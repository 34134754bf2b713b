/*
 * Applies deep-task events to ScoreDeepTaskActivity by msg.what: 0 sets the score text from arg1,
 * 1 refreshes tasks, 2 shows an error, 3 updates sign state, 4 shows sign success; other codes are
 * ignored.
 */
package cn.melvono.vip.feng.ui;

import android.os.Handler;
import android.os.Message;

class DeepTaskHandler extends Handler {
	final ScoreDeepTaskActivity activity;

	DeepTaskHandler(ScoreDeepTaskActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			int myScore = msg.arg1;
			activity.scoreText.setText(String.valueOf(myScore));
			break;
		case 1:
			activity.refreshTasks();
			break;
		case 2:
			activity.showError();
			break;
		case 3:
			activity.updateSignState();
			break;
		case 4:
			activity.showSignSuccess();
			break;
		}
	}
}
