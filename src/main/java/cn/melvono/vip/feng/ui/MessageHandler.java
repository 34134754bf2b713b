package cn.melvono.vip.feng.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * DevFuns' UI-thread messages: 1 load failed (the retry text shows), 2 loading, 3 the lists
 * changed (the adapter is set or told and the groups opened), 4 an app was installed (the score is
 * read again).
 */
class MessageHandler extends Handler {
	final DevFuns activity;

	MessageHandler(DevFuns activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.progressBar.setVisibility(View.GONE);
			activity.expandableList.setVisibility(View.GONE);
			activity.errorLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.errorLayout.setVisibility(View.GONE);
			break;
		case 3:
			activity.progressBar.setVisibility(View.GONE);
			activity.expandableList.setVisibility(View.VISIBLE);
			// The adapter is set the first time, or when DevFuns built a new one. Otherwise the
			// adapter is only told that its data changed.
			if (activity.expandableList.getExpandableListAdapter() != activity.adapter)
				activity.expandableList.setAdapter(activity.adapter);
			else if (activity.adapter != null)
				activity.adapter.notifyDataSetChanged();
			// After every change each group is expanded again, so all apps stay in view.
			for (int i = 0; activity.adapter != null && i < activity.adapter.getGroupCount(); i++)
				activity.expandableList.expandGroup(i);
			break;
		case 4:
			activity.scoreView.setText(String.valueOf(activity.scoreHelper.getScore(activity.context)));
			break;
		}
	}
}
