package cn.melvono.vip.feng.util;

/** The animation types the ad views use: 0 up, 1 left, 2 fade, 3 rotate. */
public class AnimiConfig {

	/**
	 * Static, so one value applies to every view of that kind in the process.
	 */
	public static int miniAnimiType = 0;
	public static int interactiveAnimiType = 0;
}
