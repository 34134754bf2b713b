/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice, not served by any
 * registry). There is no push server here: startWork does nothing.
 * A push is delivered as the app's receiver would deliver it: QuitActivity started with the
 * extras from, type, ids and classes.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static void startWork(Context context, int loginType, String key) {
	}
}
