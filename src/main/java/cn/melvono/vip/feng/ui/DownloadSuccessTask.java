/*
 * Runs on the handler after a matching download finishes. It shows a toast, clears the speed text,
 * hides the progress bar and brings back the run button that DetailHandler's what 2 made
 * invisible. It then starts the install for softId with downloadContext.
 */
package cn.melvono.vip.feng.ui;

import android.view.View;
import android.widget.Toast;

import cn.melvono.vip.feng.util.MyDownloadManager;

class DownloadSuccessTask implements Runnable {
	final DownloadProgressListener listener;
	private final String softId;

	DownloadSuccessTask(DownloadProgressListener listener,
			String softId) {
		this.listener = listener;
		this.softId = softId;
	}

	public void run() {
		Toast.makeText(listener.activity.context, "下載成功", Toast.LENGTH_SHORT).show();
		listener.activity.speedText.setText("");
		listener.activity.progressBar.setVisibility(View.GONE);
		listener.activity.runButton.setVisibility(View.VISIBLE);
		MyDownloadManager.getInstance()
				.startInstall(listener.activity.downloadContext, softId);
	}
}
