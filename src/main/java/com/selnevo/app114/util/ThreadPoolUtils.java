/*
 * Runs background work on one fixed pool shared by every caller in the app.
 */
package com.selnevo.app114.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background pool.
 */
public class ThreadPoolUtils {
	/**
	 * At most five tasks run at once. Further tasks wait in the pool's unbounded queue.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(5);

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
