/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics, not served by any registry): it keeps
 * the start of each open page (onPageStart to onPageEnd) and reports nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

	public static void openActivityDurationTrack(boolean track) {
	}

	/**
	 * Records nothing, unlike Umeng, which tracks sessions.
	 */
	public static synchronized void onResume(Context context) {
	}

	public static synchronized void onPause(Context context) {
	}

	public static synchronized void onPageStart(String page) {
		pageStarts.put(page, System.currentTimeMillis());
	}

	public static synchronized void onPageEnd(String page) {
		pageStarts.remove(page);
	}
}
