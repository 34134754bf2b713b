package com.selnevo.app114.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selnevo.app114.service.DownloadService;

/**
 * Command channel to the download machinery. The static send methods broadcast a command; the
 * running DownloadService registers one instance of this receiver and carries the command out.
 */
public class DownloadReciver extends BroadcastReceiver {

	/**
	 * Action names carry the package name so they stay apart from other apps' actions.
	 */
	public static final String DOWN_LOAD_VIDEO = "com.selnevo.app114.down_load_video";
	public static final String STOP_DOWN = "com.selnevo.app114.stop_down";
	public static final String START_ALL_DOWN = "com.selnevo.app114.start_all_down";
	public static final String STOP_ALL_DOWN = "com.selnevo.app114.stop_all_down";
	public static final String CLEARN_ALL_DOWN = "com.selnevo.app114.clearn_all_down";
	public static final String DOWN_LOAD_PIC = "com.selnevo.app114.down_load_pic";
	public static final String CHECK_VERSION = "com.selnevo.app114.check_version";

	/**
	 * onReceive runs on the main thread, so the service methods it calls must hand slow work to
	 * other threads.
	 */
	DownloadService service;

	public DownloadReciver(DownloadService service) {
		this.service = service;
	}

	/**
	 * Only a live service has a receiver registered, so a command sent while no service runs is
	 * lost.
	 */
	public static IntentFilter getFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DOWN_LOAD_VIDEO);
		filter.addAction(STOP_DOWN);
		filter.addAction(START_ALL_DOWN);
		filter.addAction(STOP_ALL_DOWN);
		filter.addAction(CLEARN_ALL_DOWN);
		filter.addAction(DOWN_LOAD_PIC);
		filter.addAction(CHECK_VERSION);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (DOWN_LOAD_VIDEO.equals(action)) {
			// Missing extras read as 0, null or false, so without isNew this resumes stored id 0
			// from 0.
			service.downLoadVideo(intent.getIntExtra("id", 0), intent.getStringExtra("pic"),
					intent.getStringExtra("name"), intent.getStringExtra("url"),
					intent.getStringExtra("parent"), intent.getBooleanExtra("isNew", false),
					intent.getIntExtra("startCount", 0));
		} else if (STOP_DOWN.equals(action)) {
			service.stopDown(intent.getStringExtra("name"));
		} else if (START_ALL_DOWN.equals(action)) {
			service.startAll();
		} else if (STOP_ALL_DOWN.equals(action)) {
			service.stopAll();
		} else if (CLEARN_ALL_DOWN.equals(action)) {
			service.clearnAll();
		} else if (DOWN_LOAD_PIC.equals(action)) {
			service.downLoadPic(intent.getStringExtra("name"), intent.getStringExtra("url"));
		} else if (CHECK_VERSION.equals(action)) {
			service.checkVersion();
		}
	}

	/**
	 * setPackage limits delivery to this app, so only its own receiver gets the command.
	 */
	static void send(Context context, Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}

	/**
	 * Downloads a video into Constant.DOWNLOAD_MEDIA_PATH/name. isNew stores a new download (id is
	 * then not used); otherwise the stored download id goes on from startCount (in KB).
	 */
	public static void sendDownLoadVideoBoard(Context context, int id, String pic, String name,
			String url, String parent, boolean isNew, int startCount) {
		send(context, new Intent(DOWN_LOAD_VIDEO).putExtra("id", id).putExtra("pic", pic)
				.putExtra("name", name).putExtra("url", url).putExtra("parent", parent)
				.putExtra("isNew", isNew).putExtra("startCount", startCount));
	}

	/** Stops the video download of that name (after a pause or a delete in the store). */
	public static void sendStopDownBoard(Context context, String name) {
		send(context, new Intent(STOP_DOWN).putExtra("name", name));
	}

	public static void sendStartAllDownBoard(Context context) {
		send(context, new Intent(START_ALL_DOWN));
	}

	public static void sendStopAllDownBoard(Context context) {
		send(context, new Intent(STOP_ALL_DOWN));
	}

	public static void sendClearnAllDownBoard(Context context) {
		send(context, new Intent(CLEARN_ALL_DOWN));
	}

	/**
	 * Saves the picture at url as Constant.DOWNLOAD_PIC_PATH/fileName, then sends the global
	 * broadcast "down_load_success" with "picName" = fileName.
	 */
	public static void sendDownLoadPicBoard(Context context, String fileName, String url) {
		send(context, new Intent(DOWN_LOAD_PIC).putExtra("name", fileName).putExtra("url", url));
	}

	/** Asks the server for the latest version and, when newer, fetches it and offers the install. */
	public static void sendCheckVersionBoard(Context context) {
		send(context, new Intent(CHECK_VERSION));
	}
}
