/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics, not served by any registry): it keeps
 * the session and page timings locally instead of reporting them.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static boolean activityDurationTrack = true;
	private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
	private static final Map<String, Long> pageTimes = new HashMap<String, Long>();
	private static Context resumed;

	public static void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
	}

	public static synchronized void onResume(Context context) {
		resumed = context;
	}

	public static synchronized void onPause(Context context) {
		if (resumed == context) {
			resumed = null;
		}
	}

	public static synchronized void onPageStart(String page) {
		pageStarts.put(page, System.currentTimeMillis());
	}

	public static synchronized void onPageEnd(String page) {
		Long start = pageStarts.remove(page);
		if (start != null) {
			Long total = pageTimes.get(page);
			pageTimes.put(page, (total == null ? 0 : total) + System.currentTimeMillis() - start);
		}
	}
}
