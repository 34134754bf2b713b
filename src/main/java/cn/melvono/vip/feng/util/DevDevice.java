/*
 * Keeps the identity values sent with requests: uid, channel and the Context are static and set by
 * init, while the device fields are filled by loadDeviceInfo from the Context that init stored.
 * init must run before loadDeviceInfo; until then, every string holds its empty default and
 * getContext returns null.
 */
package cn.melvono.vip.feng.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/** The user, channel and device identity the library sends with its requests. */
public class DevDevice {

	private static final DevDevice instance = new DevDevice();
	/**
	 * Static and shared by every caller; getContext returns null until init has run.
	 */
	private static Context context;
	private static String uid = "";
	private static String channel = "";
	private String deviceId = "";
	private String model = "";
	private String osVersion = "";
	private String screen = "";

	public static DevDevice getInstance() {
		return instance;
	}

	/** The Context given to init (the one AdsManager keeps): services are bound with it. */
	public static Context getContext() {
		return context;
	}

	public void init(Context ctx, String uid, String channel) {
		context = ctx;
		DevDevice.uid = uid;
		DevDevice.channel = channel;
	}

	public void loadDeviceInfo() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID is stored as "" so getDeviceId never returns null.
		deviceId = id == null ? "" : id;
		// String.valueOf turns a null Build field into the text "null".
		model = String.valueOf(Build.MODEL);
		osVersion = String.valueOf(Build.VERSION.RELEASE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width by height in pixels, e.g. "1080x1920".
		screen = dm.widthPixels + "x" + dm.heightPixels;
	}

	public void setChannelId(String channelId) {
		channel = channelId;
	}

	/**
	 * The Context argument is not read; the static uid from init is returned.
	 */
	public static String getUid(Context context) {
		return uid;
	}

	public static String getChannel() {
		return channel;
	}

	public String getDeviceId() { return deviceId; }

	public String getModel() { return model; }

	public String getOsVersion() { return osVersion; }

	public String getScreen() { return screen; }
}
