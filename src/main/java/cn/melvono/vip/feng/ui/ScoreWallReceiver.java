/*
 * Turns the five broadcast actions registered in ScoreWallActivity.initUtil into one Message per
 * broadcast on the activity's myHandler, with what taken from the activity's constants. Two of the
 * actions also start a new score load through getScore first.
 */
package cn.melvono.vip.feng.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class ScoreWallReceiver extends BroadcastReceiver {
	final ScoreWallActivity activity;

	ScoreWallReceiver(ScoreWallActivity activity) {
		super();
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// A message is always sent. A task intent without "deepTask", or an unknown action, leaves
		// what at LOAD_DATA_NORMAL, with arg1 0, the first page.
		Message msg = Message.obtain();
		if (action != null && action.equals(ScoreWallActivity.TASK_ACTION)) {
			String deepTask = intent.getStringExtra("deepTask");
			if (deepTask != null) {
				msg.what = ScoreWallActivity.CHANGE_DEEP_TASK;
				msg.obj = deepTask;
			}
		} else if (action != null && action.equals(ScoreWallActivity.SCORE_ACTION)) {
			msg.what = ScoreWallActivity.CHANGE_MY_SCORE;
			// The score is read here, inside onReceive, using the receiver's context, and sent in
			// arg1.
			msg.arg1 = cn.melvono.vip.feng.util.DevScoreUtil.getInstance(context).getScore(context);
		} else if (action != null
				&& action.equals(ScoreWallActivity.GET_SCORE_SUCCESS_ACTION)) {
			// On success the score is reloaded and the current page head-refreshed; the error
			// branch below only refreshes.
			activity.getScore();
			msg.what = ScoreWallActivity.LOAD_DATA_HEADFRESH;
			msg.arg1 = ScoreWallActivity.CURRENT_INDEX;
		} else if (action != null
				&& action.equals(ScoreWallActivity.GET_SCORE_ERROR_ACTION)) {
			msg.what = ScoreWallActivity.LOAD_DATA_HEADFRESH;
			msg.arg1 = ScoreWallActivity.CURRENT_INDEX;
		} else if (action != null && action.equals("cn.melvono.vip.signsuccess")) {
			activity.getScore();
			// arg1 stays 0 for this message.
			msg.what = ScoreWallActivity.REDUCE_DEEP_TASK;

		}
		activity.myHandler.sendMessage(msg);

	}
}
