/*
 * Stand-in for the Baidu push SDK's PushSettings (com.baidu.android.pushservice, not served by any
 * registry).
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {
	public static void enableDebugMode(Context context, boolean debugMode) {
	}
}
