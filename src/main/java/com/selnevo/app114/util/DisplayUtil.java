package com.selnevo.app114.util;

import android.content.Context;

import cn.melvono.vip.feng.util.DimenUtil;

/** dip to pixel conversion: the library's DimenUtil does it for the app too. */
public class DisplayUtil {

	public static int dip2px(Context context, float dp) {
		// Delegates so that the app's sizes match the library's own conversion.
		return DimenUtil.getInstance().dip2px(context, dp);
	}
}
