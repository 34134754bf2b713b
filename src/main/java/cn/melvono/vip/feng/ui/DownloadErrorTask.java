/*
 * Shows a short toast on the detail activity's context after a matching download error.
 */
package cn.melvono.vip.feng.ui;

import android.widget.Toast;

class DownloadErrorTask implements Runnable {
	final DownloadProgressListener listener;

	DownloadErrorTask(DownloadProgressListener listener) {
		this.listener = listener;
	}

	public void run() {
		Toast.makeText(listener.activity.context, "下载失败，请稍后再试.",
				Toast.LENGTH_SHORT).show();
	}
}
