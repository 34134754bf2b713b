/*
 * Receives download callbacks and acts only on those whose app id equals the detail screen's soft
 * id as a string; all others are ignored. Progress goes to the handler as a what 2 message. Finish
 * posts a success task at once and a cleanup task later, and error posts a toast task.
 */
package cn.melvono.vip.feng.ui;

import android.os.Bundle;
import android.os.Message;

import cn.melvono.vip.feng.util.DevLogger;
import cn.melvono.vip.feng.util.MyDownloadManager.MyPregressUpdateListener;

class DownloadProgressListener implements
		MyPregressUpdateListener {
	final ScoreDetailActivity activity;

	DownloadProgressListener(ScoreDetailActivity activity) {
		this.activity = activity;
	}

	public void onDownloadError(String appid, String msg) {
		String softId = String.valueOf(activity.softInfo.getSoftID());
		if (appid != null && appid.equals(softId)) {
			DevLogger.debug("ScoreDetailActivity", msg);
			activity.handler.post(new DownloadErrorTask(this));
		}
	}

	public void onDownloadFinish(String appId, String fileName, String fileSize) {
		String softId = String.valueOf(activity.softInfo.getSoftID());
		if (appId != null && appId.equals(softId)) {
			activity.handler.post(new DownloadSuccessTask(this, appId));
			// 300000 ms is five minutes, so cleanup waits that long after the success task.
			activity.handler.postDelayed(new DownloadCleanupTask(this),
					300000L);
		}
	}

	public void onDownloadPregress(String appid, float progress,
			String downSpeed) {
		String softId = String.valueOf(activity.softInfo.getSoftID());
		DevLogger.debug("ScoreDetailActivity", "软件ID：" + softId);
		DevLogger.debug("ScoreDetailActivity", "下载的软件ID：" + appid);
		if (appid != null && appid.equals(softId)) {
			Message msg = Message.obtain();
			msg.what = 2;
			Bundle bundle = new Bundle();
			// Progress is scaled by 100 and truncated, for example 0.456 becomes 45.
			bundle.putInt("progress", (int) (progress * 100F));
			bundle.putString("speed", downSpeed);
			msg.setData(bundle);

			activity.handler.sendMessage(msg);
		}
	}
}
