/*
 * One loader serves one download: download stores the ad, records its soft ID, posts a 0%
 * notification and hands itself to MyDownloadManager as the progress listener. Each callback
 * redraws the same notification, keyed by the soft ID, then forwards to the optional listener. On
 * finish it also asks MyDownloadManager to open the installer for that ID.
 */
package cn.melvono.vip.feng.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cn.melvono.vip.feng.vo.DevAdsVo;

/**
 * Downloads one ad's APK at once through MyDownloadManager, shows its progress in a notification
 * (its id kept in DataCache.notificationIds) and opens the installer when it is done. The listener,
 * if not null, hears of the download too.
 */
public class DiyAdsLoader implements MyDownloadManager.MyPregressUpdateListener {
	private static final String CHANNEL = "ge_download";
	private final Context context;
	private final MyDownloadManager.MyPregressUpdateListener listener;
	/**
	 * Set by download and read by notify, so download must run before any callback.
	 */
	private DevAdsVo vo;

	public DiyAdsLoader(Context context, MyDownloadManager.MyPregressUpdateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void download(DevAdsVo vo) {
		this.vo = vo;
		if (DataCache.notificationIds == null) {
			DataCache.notificationIds = new java.util.ArrayList();
		}
		// Each ID is stored boxed as an Integer.
		DataCache.notificationIds.add(vo.getSoftID());
		notify("下载中 0%", 0);
		MyDownloadManager.getInstance().download(context, vo, this);
	}

	private void notify(String text, int percent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(vo.getSoftName())
				.setContentText(text).setProgress(100, percent, false);
		// From Android O on, a notification needs a channel to be shown; creating the channel
		// again with the same id does not add a second one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId(CHANNEL);
		}
		manager.notify(vo.getSoftID(), builder.build());
	}

	public void onDownloadPregress(String appid, float progress, String speed) {
		// E.g. progress 0.375 shows 37 percent in both the text and the bar.
		notify("下载中 " + (int) (progress * 100) + "%  " + speed, (int) (progress * 100));
		if (listener != null) {
			listener.onDownloadPregress(appid, progress, speed);
		}
	}

	public void onDownloadFinish(String appId, String fileName, String fileSize) {
		notify("下载完成", 100);
		// appId is the soft ID as a string, the same key under which MyDownloadManager stored the
		// finished file.
		MyDownloadManager.getInstance().startInstall(context, appId);
		if (listener != null) {
			listener.onDownloadFinish(appId, fileName, fileSize);
		}
	}

	public void onDownloadError(String appid, String msg) {
		// The bar drops to 0 and the text keeps the error message.
		notify("下载失败: " + msg, 0);
		if (listener != null) {
			listener.onDownloadError(appid, msg);
		}
	}
}
