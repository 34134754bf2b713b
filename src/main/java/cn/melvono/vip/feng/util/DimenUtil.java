/*
 * Converts dip to whole pixels by the display density.
 */
package cn.melvono.vip.feng.util;

import android.content.Context;

/** dip to pixel conversion. */
public class DimenUtil {

	private static final DimenUtil instance = new DimenUtil();

	public static DimenUtil getInstance() {
		return instance;
	}

	public int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 11 dip at density 1.5 gives 16.5 + 0.5,
		// truncated to 17.
		return (int) (dip * scale + 0.5f);
	}
}
