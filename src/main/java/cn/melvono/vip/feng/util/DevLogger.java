/*
 * Thin wrappers over android.util.Log; String.valueOf makes a null message log as the text "null".
 */
package cn.melvono.vip.feng.util;

import android.util.Log;

/** The library's log. */
public class DevLogger {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, Exception e) {
		// The exception's toString is the message and its stack trace follows.
		Log.e(tag, String.valueOf(e), e);
	}

	public static void logException(String tag, Exception e) {
		Log.e(tag, "exception", e);
	}
}
