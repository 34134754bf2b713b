package cn.melvono.vip.feng.ui;

import android.view.View;

/** The back button of DevFuns: closes it. */
class BackClickListener implements View.OnClickListener {
	final DevFuns activity;

	BackClickListener(DevFuns activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Finishing DevFuns shows whatever screen lay below it.
		activity.finish();
	}
}
