package cn.melvono.vip.feng.ui;

import android.os.Handler;
import android.os.Message;

/**
 * The wall's UI-thread messages: page loads (what 0 normal, 1 head refresh; arg1 the page), the
 * deep-task count (2 sets it, 4 lowers it by one) and the score (3, arg1).
 */
class ScoreWallHandler extends Handler {
	final ScoreWallActivity activity;

	ScoreWallHandler(ScoreWallActivity activity) {
		this.activity = activity;
	}

	/**
	 * This runs on the handler's looper and touches the activity's views directly.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ScoreWallActivity.LOAD_DATA_NORMAL:
			activity.loadData(msg, false);
			break;
		case ScoreWallActivity.LOAD_DATA_HEADFRESH:
			activity.loadData(msg, true);
			break;
		case ScoreWallActivity.CHANGE_DEEP_TASK:
			// This expects the new count as a String in obj.
			activity.tv_deep_task_num.setText((String) msg.obj);
			break;
		case ScoreWallActivity.CHANGE_MY_SCORE:
			activity.tv_scorewall_score.setText(String.valueOf(msg.arg1));
			break;
		case ScoreWallActivity.REDUCE_DEEP_TASK:
			try {
				// The count never goes below 0: "1" becomes "0", and "0" stays "0".
				int left = Integer.parseInt(activity.tv_deep_task_num.getText().toString().trim());
				activity.tv_deep_task_num.setText(String.valueOf(Math.max(0, left - 1)));
			} catch (NumberFormatException e) {
				// no count shown yet
			}
			break;
		}
	}
}
