/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice, not served by any
 * registry). There is no push server here: startWork only records the key it was started with.
 * A push is delivered as the app's receiver would deliver it: QuitActivity started with the
 * extras from, type, ids and classes.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static final int LOGIN_TYPE_API_KEY = 0;

	private static String apiKey;

	public static void startWork(Context context, int loginType, String key) {
		if (loginType == LOGIN_TYPE_API_KEY) {
			apiKey = key;
		}
	}
}
