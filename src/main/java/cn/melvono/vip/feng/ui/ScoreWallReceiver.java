package cn.melvono.vip.feng.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * The action strings are literal copies of the ScoreWallActivity constants and must stay the same.
 */
class ScoreWallReceiver extends BroadcastReceiver {
	final ScoreWallActivity activity;

	ScoreWallReceiver(ScoreWallActivity scorewallactivity) {
		super();
		activity = scorewallactivity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// A message is always sent. A task intent without "deepTask", or an unknown action, leaves
		// what at 0, a normal load, with arg1 0, the first page.
		Message msg = Message.obtain();
		if (action != null && action.equals("cn.melvono.get.task")) {
			String deepTask = intent.getStringExtra("deepTask");
			if (deepTask != null) {
				msg.what = 2;
				msg.obj = deepTask;
			}
		} else if (action != null && action.equals("cn.melvono.change.score")) {
			msg.what = 3;
			msg.arg1 = cn.melvono.vip.feng.util.DevScoreUtil.getInstance(context).getScore(context);
		} else if (action != null
				&& action.equals("cn.melvono.get_score_success")) {
			// A score success re-reads the score and also reloads the current page.
			activity.getScore();
			msg.what = 1;
			msg.arg1 = ScoreWallActivity.CURRENT_INDEX;
		} else if (action != null
				&& action.equals("cn.melvono.get_score_error")) {
			msg.what = 1;
			msg.arg1 = ScoreWallActivity.CURRENT_INDEX;
		} else if (action != null && action.equals("cn.melvono.vip.signsuccess")) {
			activity.getScore();
			msg.what = 4;

		}
		activity.myHandler.sendMessage(msg);

	}
}
