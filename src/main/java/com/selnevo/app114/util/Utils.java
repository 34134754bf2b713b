package com.selnevo.app114.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class Utils {

	/** Sleeps ms milliseconds of wall time. */
	public static void RealSleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see it; the sleep may then end
			// early.
			Thread.currentThread().interrupt();
		}
	}

	/** Size of the external storage, in MB. */
	public static long getAllSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The product is in bytes and the division truncates, e.g. 1,572,864 bytes gives 1.
		return stat.getBlockCountLong() * stat.getBlockSizeLong() / 1024 / 1024;
	}

	/** Free space of the external storage, in MB. */
	public static long getAvailaleSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024 / 1024;
	}

	/** Bytes of a file or of everything under a folder. */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		// listFiles gives null for a folder that can't be read; that folder counts as 0.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += getDirSize(file);
			}
		}
		return size;
	}

	/** Bytes of a file, 0 when it does not exist. */
	public static long getFileSize(File file) {
		return file != null && file.exists() ? file.length() : 0;
	}
}
