/*
 * Asks the system ConnectivityManager whether the Wi-Fi network is connected.
 */
package com.selnevo.app114.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isWiFiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo returns null when the device has no Wi-Fi, and that counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
