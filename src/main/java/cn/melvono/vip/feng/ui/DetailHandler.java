/*
 * Applies detail and download events to ScoreDetailActivity's views by msg.what: 0 shows the
 * loaded details, 1 the load error, 2 a progress update, 3 resets the run texts. Other codes do
 * nothing.
 */
package cn.melvono.vip.feng.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.melvono.vip.feng.util.DevLogger;

class DetailHandler extends Handler {
	final ScoreDetailActivity activity;

	public DetailHandler(ScoreDetailActivity activity) {
		super();
		this.activity = activity;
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
				// Progress is shown and the run button hidden while it keeps its space.
				if (activity.speedText.getVisibility() == View.GONE)
					activity.speedText.setVisibility(View.VISIBLE);
				if (activity.progressBar.getVisibility() == View.GONE)
					activity.progressBar.setVisibility(View.VISIBLE);
				if (activity.runButton.getVisibility() == View.VISIBLE)
					activity.runButton.setVisibility(View.INVISIBLE);
				// The bundle keys match what DownloadProgressListener puts in: progress as a
				// truncated percent int, speed as text.
				Bundle bundle = msg.getData();
				String speed = bundle.getString("speed");
				int progress = bundle.getInt("progress");
				DevLogger.debug("ScoreDetailActivity",
						"progress:" + progress);
				activity.progressBar.setProgress(progress);
				activity.speedText.setText(speed);
			} catch (Exception e) {
				// A failed update is only logged, and the message is dropped.
				DevLogger.error("ScoreDetailAcitivty", e);
			}

			break;
		default:
		}
	}
}
