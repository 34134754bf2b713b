package cn.melvono.vip.feng.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The ad server's address and paths, resources by name, and toasts. The base URL comes from the
 * setting "ge.base.url" (a Java system property), by default the server on this machine.
 */
public class AppUtil {

	public static String getBaseUrl() {
		// Set the property before the first request to point at another server.
		String base = System.getProperty("ge.base.url", "http://127.0.0.1:8614/sdk/");
		return base.endsWith("/") ? base : base + "/";
	}

	public static String getApiPath() { return "api.php"; }

	public static String getInteractiveAdsPath() { return "interactive.php"; }

	public static String getMiniAdsPath() { return "mini.php"; }

	public static String getMoreCustomAdsPath() { return "custom_more.php"; }

	public static String getSingleCustomAdsPath() { return "custom_single.php"; }

	public static String getTableScreenAdsPath() { return "table_screen.php"; }

	public static String getMosaicPath() { return "mosaic.php"; }

	public static String getScoreWallPath() { return "wall.php"; }

	public static String getDeepTaskPath() { return "deep_task.php"; }

	public static String getSignPath() { return "sign.php"; }

	public static String getScorePath() { return "score.php"; }

	/**
	 * Looks up resources by name in the host package. 0 means not found.
	 */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Needs a thread with a Looper, as any Toast does.
	 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
