package cn.melvono.vip.feng.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.melvono.vip.feng.util.DevLogger;

/**
 * Case 1 is the load error, 2 download progress, 3 switching the button to "run"; other codes are
 * ignored.
 */
class DetailHandler extends Handler {
	final ScoreDetailActivity activity;

	public DetailHandler(ScoreDetailActivity scoredetailactivity) {
		super();
		activity = scoredetailactivity;
		scoredetailactivity.getMainLooper();
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.updateDetailViews();
			break;
		case 1:
			activity.showLoadError();
			break;
		case 3:
			activity.runButton.setText("运行");
			activity.runStatusText.setText("运行");
			break;
		case 2:
			try {
				// 8 is View.GONE, 0 VISIBLE and 4 INVISIBLE: progress is shown and the run button
				// hidden while it keeps its space.
				if (activity.speedText.getVisibility() == 8)
					activity.speedText.setVisibility(0);
				if (activity.progressBar.getVisibility() == 8)
					activity.progressBar.setVisibility(0);
				if (activity.runButton.getVisibility() == 0)
					activity.runButton.setVisibility(4);
				Bundle bundle = msg.getData();
				String speed = bundle.getString("speed");
				int proggress = bundle.getInt("progress");
				DevLogger.debug("ScoreDetailActivity",
						(new StringBuilder("progress:")).append(proggress)
								.toString());
				activity.progressBar.setProgress(proggress);
				activity.speedText.setText(speed);
			} catch (Exception e) {
				DevLogger.error("ScoreDetailAcitivty", e);
			}

			break;
		default:
		}
	}
}
