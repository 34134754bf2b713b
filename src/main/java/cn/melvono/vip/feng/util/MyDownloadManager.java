package cn.melvono.vip.feng.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.melvono.vip.feng.vo.DevAdsVo;

/**
 * Downloads ads' APKs on worker threads (each thread sits in DataCache.downTaskList while it runs, so
 * DownService.cancelDownAll can stop it) and tells the listener the caller gives, on the UI thread,
 * how each download goes, by the ad's soft ID. Keeps each finished file so
 * that startInstall can open it with the package installer.
 */
public class MyDownloadManager {

	public interface MyPregressUpdateListener {
		void onDownloadError(String appid, String msg);

		void onDownloadFinish(String appId, String fileName, String fileSize);

		/** progress from 0 to 1; speed e.g. "12.5KB/s" */
		void onDownloadPregress(String appid, float progress, String speed);
	}

	private static MyDownloadManager instance;
	/**
	 * Finished files, keyed by soft ID text. Worker threads write here and startInstall reads,
	 * hence the lock.
	 */
	private final Map<String, File> files = new HashMap<String, File>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized MyDownloadManager getInstance() {
		if (instance == null) {
			instance = new MyDownloadManager();
		}
		return instance;
	}

	/** Starts the download of vo's APK (vo.getSoftDown()); listener hears of it. */
	public void download(final Context context, final DevAdsVo vo, final MyPregressUpdateListener listener) {
		final String appId = String.valueOf(vo.getSoftID());
		// Marked as downloading before the thread starts. DevInstallGetter removes the entry on
		// install.
		DataCache.downloadingSofts.put(vo.getSoftPack(), vo);
		Thread task = new Thread() {
			public void run() {
				// Named by package in the app's external downloads folder. A second download of
				// the same package writes the same file.
				File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), vo.getSoftPack() + ".apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(vo.getSoftDown()).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					// -1 when the server sends no length. Progress then stays 0 until the finish.
					long total = conn.getContentLength();
					long start = System.currentTimeMillis();
					long done = 0;
					int percent = -1;
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					try {
						for (int n; (n = in.read(buf)) > 0;) {
							// An interrupt ends the copy at the next chunk, and the catch deletes
							// the partial file.
							if (isInterrupted()) {
								throw new InterruptedIOException("download cancelled");
							}
							out.write(buf, 0, n);
							done += n;
							float progress = total > 0 ? (float) done / total : 0f;
							// Progress is told only when the whole percent changes, at most about
							// 101 times per download.
							if ((int) (progress * 100) != percent) {
								percent = (int) (progress * 100);
								long ms = Math.max(1, System.currentTimeMillis() - start);
								// Average speed since the start: 512000 bytes in 2000 ms gives
								// 250.0KB/s.
								tell(listener, appId, 1, progress, String.format("%.1fKB/s", done * 1000f / 1024 / ms), null, null);
							}
						}
					} finally {
						in.close();
						out.close();
					}
					synchronized (files) {
						files.put(appId, file);
					}
					tell(listener, appId, 2, 1f, null, file.getAbsolutePath(), String.valueOf(done));
				} catch (Exception e) {
					// Any failure deletes the partial file before the error is told.
					file.delete();
					tell(listener, appId, 0, 0f, null, String.valueOf(e.getMessage()), null);
				} finally {
					// The thread removes itself in every case, so the list holds only running
					// threads.
					if (DataCache.downTaskList != null) {
						DataCache.downTaskList.remove(this);
					}
				}
			}
		};
		if (DataCache.downTaskList == null) {
			DataCache.downTaskList = new ArrayList();
		}
		// Added before start, so the thread's final remove always finds it.
		DataCache.downTaskList.add(task);
		task.start();
	}

	/** what: 0 error (text is the message), 1 progress, 2 finish (text is the file, size its length) */
	private void tell(final MyPregressUpdateListener listener, final String appId, final int what, final float progress,
			final String speed, final String text, final String size) {
		// Every callback is posted to the main thread, in the order the thread told it.
		handler.post(new Runnable() {
			public void run() {
				if (what == 0) {
					listener.onDownloadError(appId, text);
				} else if (what == 1) {
					listener.onDownloadPregress(appId, progress, speed);
				} else {
					listener.onDownloadFinish(appId, text, size);
				}
			}
		});
	}

	/** Opens the package installer on the downloaded APK of that soft ID (nothing if none was downloaded). */
	public void startInstall(Context context, String softId) {
		File file;
		synchronized (files) {
			file = files.get(softId);
		}
		// An unknown soft ID or a deleted file does nothing.
		if (file != null && file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Needed because the context may not be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
