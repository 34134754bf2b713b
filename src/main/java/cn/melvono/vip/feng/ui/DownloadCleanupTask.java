/*
 * Runs five minutes after a download finishes and drops the package from downloadingSofts unless
 * installedSofts already holds it. With no softInfo or a null installedSofts map, nothing is
 * removed.
 */
package cn.melvono.vip.feng.ui;

import cn.melvono.vip.feng.util.DataCache;

class DownloadCleanupTask implements Runnable {
	final DownloadProgressListener listener;

	DownloadCleanupTask(DownloadProgressListener listener) {
		this.listener = listener;
	}

	public void run() {
		if (listener.activity.softInfo != null
				&& DataCache.installedSofts != null
				&& !DataCache.installedSofts
						.containsKey(listener.activity.softInfo.getSoftPack()))
			DataCache.downloadingSofts
					.remove(listener.activity.softInfo.getSoftPack());
	}
}
