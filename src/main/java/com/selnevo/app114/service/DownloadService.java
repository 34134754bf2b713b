/*
 * Runs one worker thread that downloads stored videos marked to run, one at a time, while size
 * probes, picture saves and the update check go to the shared thread pool. Commands from
 * DownloadReciver change rows in the store and call wake, which sets changed and wakes the worker.
 * current and cancel are the only link from a command to the copy in progress: a stop sets cancel,
 * and the worker reads it between buffer reads.
 */
package com.selnevo.app114.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.selnevo.app114.Constant;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.activity.UpdataPackageActivity;
import com.selnevo.app114.db.DBManager;
import com.selnevo.app114.entity.DownloadingVideo;
import com.selnevo.app114.entity.LocalVideo;
import com.selnevo.app114.http.HttpClients;
import com.selnevo.app114.reciver.DownloadReciver;
import com.selnevo.app114.util.ThreadPoolUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;

/**
 * Runs the downloads: videos one at a time into Constant.DOWNLOAD_MEDIA_PATH (counts in KB kept in
 * the store), pictures into Constant.DOWNLOAD_PIC_PATH, and the update check. Commands come
 * through DownloadReciver, which it registers while it lives.
 */
public class DownloadService extends Service {

	/**
	 * Sizes are stored in units of this many bytes (KB); the read buffer holds eight of them.
	 */
	static final int BLOCK = 1024;

	DownloadReciver reciver;
	Thread worker;
	final Object lock = new Object();
	/**
	 * Starts true so the worker scans the store once at start and picks up rows already marked to
	 * run.
	 */
	boolean changed = true;
	volatile boolean quit = false;
	/** Name of the video now downloading, and whether it is to stop. */
	volatile String current;
	/**
	 * Set by stop commands and onDestroy, cleared at the start of each download; the copy loop
	 * checks it before each read.
	 */
	volatile boolean cancel;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		reciver = new DownloadReciver(this);
		registerReceiver(reciver, DownloadReciver.getFilter());
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				runQueue();
			}
		}, "video-download");
		worker.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(reciver);
		quit = true;
		cancel = true;
		wake();
		super.onDestroy();
	}

	DBManager manager() {
		return MoFangApplication.application.manager;
	}

	void wake() {
		synchronized (lock) {
			// Set under the lock so the flag and notifyAll cannot fall between the worker's check
			// of changed and its wait.
			changed = true;
			lock.notifyAll();
		}
	}

	/** Tells the downloading list to reload, naming the video now downloading. */
	void sendNewVideo() {
		Intent intent = new Intent("down_load_new_video");
		if (current != null) {
			intent.putExtra("file_name", current);
		}
		LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(intent);
	}

	// ---- commands ----

	public void downLoadVideo(final int id, final String pic, final String name, final String url,
			final String parent, boolean isNew, int startCount) {
		// A resume writes only the start offset in KB into the stored row; the row's downNow is
		// not changed here.
		if (!isNew) {
			manager().updataDownVideoDownNowCount(startCount, id);
			wake();
			sendNewVideo();
			return;
		}
		// The whole size is needed before the row shows (the list divides by it).
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				long length = -1;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					length = conn.getContentLength();
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A size of -1 (unknown, or the probe failed) or 0 adds no row, so such a url is
				// never queued.
				if (length <= 0) {
					return;
				}
				DownloadingVideo video = new DownloadingVideo();
				video.setVideoPic(pic);
				video.setVideoNamme(name);
				video.setVideoUrl(url);
				video.setVideoParent(parent);
				// Rounds up to whole KB: 2500 bytes gives (2500 + 1023) / 1024 = 3.
				video.setCount((int) ((length + BLOCK - 1) / BLOCK));
				video.setDownNow(1);
				manager().addDownloadingVideo(video);
				wake();
				sendNewVideo();
			}
		});
	}

	public void stopDown(String name) {
		// Three cases: the running video is stopped through cancel; a name with no stored row has
		// its file deleted; a stored row that is not running is left as it is.
		if (name != null && name.equalsIgnoreCase(current)) {
			cancel = true;
		} else if (!exists(name)) {
			new File(Constant.DOWNLOAD_MEDIA_PATH, name).delete();
		}
		wake();
		sendNewVideo();
	}

	public void startAll() {
		for (DownloadingVideo video : manager().queryDownloadingVideos()) {
			manager().updataDownVideoDownNowById(1, video.getDownloadId());
		}
		wake();
		sendNewVideo();
	}

	public void stopAll() {
		for (DownloadingVideo video : manager().queryDownloadingVideos()) {
			manager().updataDownVideoDownNowById(0, video.getDownloadId());
			manager().updataDownVideoDownNowCount(video.getDownCount(), video.getDownloadId());
		}
		// No wake is needed, as every row was just set not to run; cancel matters only when a copy
		// is running, which then stops at its next read and leaves the row as set here.
		cancel = current != null;
		sendNewVideo();
	}

	public void clearnAll() {
		for (DownloadingVideo video : manager().queryDownloadingVideos()) {
			manager().delDownloadingVideo(video.getDownloadId());
			// The running video's file is left to the worker, which after the cancel finds no row
			// and deletes the file itself.
			if (!video.getVideoNamme().equalsIgnoreCase(current)) {
				new File(Constant.DOWNLOAD_MEDIA_PATH, video.getVideoNamme()).delete();
			}
		}
		cancel = current != null;
		sendNewVideo();
	}

	public void downLoadPic(final String fileName, final String url) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				byte[] data = HttpClients.doGetBytes(url);
				if (data == null || !save(data, new File(Constant.DOWNLOAD_PIC_PATH, fileName))) {
					return;
				}
				sendBroadcast(new Intent("down_load_success").putExtra("picName", fileName));
			}
		});
	}

	public void checkVersion() {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = HttpClients.doGetJson(MessageFormat.format(Constant.GET_VERSION,
							Constant.BASE_URL_STRING, getString(R.string.topic_id)));
					int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					// The package is fetched only when the server's versionCode is strictly
					// greater than the installed one; a null reply ends the check, and a missing
					// key throws into the catch below.
					if (json == null || json.getInt("versionCode") <= versionCode) {
						return;
					}
					String url = json.getString("url");
					byte[] data = HttpClients.doGetBytes(url);
					// The package goes into the parent folder of the media folder, named by the
					// url's last path segment; a url with no '/' keeps its whole text, since
					// lastIndexOf gives -1.
					File apk = new File(new File(Constant.DOWNLOAD_MEDIA_PATH).getParentFile(),
							url.substring(url.lastIndexOf('/') + 1));
					if (data == null || !save(data, apk)) {
						return;
					}
					Intent intent = new Intent(DownloadService.this, UpdataPackageActivity.class);
					intent.putExtra("package_path", apk.getAbsolutePath());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	static boolean save(byte[] data, File file) {
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	// ---- the video queue ----

	DownloadingVideo find(int id) {
		for (DownloadingVideo video : manager().queryDownloadingVideos()) {
			if (video.getDownloadId() == id) {
				return video;
			}
		}
		return null;
	}

	boolean exists(String name) {
		for (DownloadingVideo video : manager().queryDownloadingVideos()) {
			if (video.getVideoNamme().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/** Downloads the first stored video that runs, one after the other; sleeps while none runs. */
	void runQueue() {
		while (!quit) {
			synchronized (lock) {
				while (!changed && !quit) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				// Cleared before the scan, so a wake that comes during a download sets it again
				// and the loop scans once more instead of waiting.
				changed = false;
			}
			DownloadingVideo next;
			while (!quit && (next = nextVideo()) != null) {
				downloadVideo(next);
			}
		}
	}

	DownloadingVideo nextVideo() {
		for (DownloadingVideo video : manager().queryDownloadingVideos()) {
			if (video.getDownNow() == 1) {
				return video;
			}
		}
		return null;
	}

	/**
	 * Goes on from downNowCount KB: downCount follows the KB written; at the end the video moves
	 * to the downloaded list. A stop or an error leaves it paused where it got to.
	 */
	void downloadVideo(DownloadingVideo video) {
		int id = video.getDownloadId();
		File file = new File(Constant.DOWNLOAD_MEDIA_PATH, video.getVideoNamme());
		// Resumes at downNowCount KB: a stored 3 asks from byte 3072.
		long start = (long) video.getDownNowCount() * BLOCK;
		long done = start;
		int percent = -1;
		// Cleared before current is set, so a stop for this video that comes after this point is
		// not lost.
		cancel = false;
		current = video.getVideoNamme();
		sendNewVideo();
		boolean finished = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(video.getVideoUrl()).openConnection();
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			InputStream in = conn.getInputStream();
			// a server without ranges sends it all: pass over what is on disk already
			for (long skip = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? 0 : start; skip > 0;) {
				long n = in.skip(skip);
				// skip may move no bytes; a single read then moves one on, and the end of the
				// stream ends the loop.
				skip = n > 0 ? skip - n : in.read() < 0 ? 0 : skip - 1;
			}
			file.getParentFile().mkdirs();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			// Cuts the file back to the resume point, dropping any bytes past it before writing.
			out.setLength(start);
			out.seek(start);
			byte[] buffer = new byte[8 * BLOCK];
			int n;
			try {
				while (!cancel && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Percent of the stored size: with count 3 (3072 bytes) and done 1536, p is
					// 50; the store and the list are updated once per percent, not per buffer.
					int p = (int) (done * 100 / ((long) video.getCount() * BLOCK));
					if (p != percent) {
						percent = p;
						manager().updataDownVideoDownCount((int) (done / BLOCK), id);
						sendNewVideo();
					}
				}
				finished = !cancel;
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		current = null;
		// Looked up again because a command may have deleted the row during the copy.
		DownloadingVideo stored = find(id);
		if (stored == null) {
			// deleted while it ran
			file.delete();
		} else if (finished) {
			manager().delDownloadingVideo(id);
			LocalVideo local = new LocalVideo();
			local.setVideoName(video.getVideoNamme());
			local.setVideoParent(video.getVideoParent());
			manager().addDownloadedVideo(local);
			LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(
					new Intent("down_load_video_success"));
		} else if (!cancel) {
			// an error: pause it where the file got to
			manager().updataDownVideoDownNowById(0, id);
			// An error pauses the row with both offsets at the bytes written, rounded down to
			// whole KB; a stop leaves the row as the command left it.
			manager().updataDownVideoDownNowCount((int) (done / BLOCK), id);
			manager().updataDownVideoDownCount((int) (done / BLOCK), id);
		}
		sendNewVideo();
	}
}
