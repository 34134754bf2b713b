package cn.melvono.vip.feng.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The library's process-wide caches of downloads, installs and scores. */
public class DataCache {

	/** Running download tasks, their URLs and their ads (DevAdsVo). */
	public static List downTaskList = new ArrayList();
	/**
	 * These two lists hold the URLs and the ads of the running tasks.
	 */
	public static List downUrlList = new ArrayList();
	public static List downAdsList = new ArrayList();
	/** Ids (Integer) of the download notifications shown. */
	public static List notificationIds = new ArrayList();
	/** Package name -> DevAdsVo. */
	public static Map failedScoreApps = new HashMap();
	/**
	 * Also keyed by package name. DevInstallGetter moves a package from downloadingSofts to
	 * installedSofts.
	 */
	public static Map installedSofts = new HashMap();
	public static Map downloadingSofts = new HashMap();
	public static int defaultScore = 0;
	public static String defaultValue = "";
}
