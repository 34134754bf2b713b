package com.selnevo.app114;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.selnevo.app114.db.DBManager;
import com.selnevo.app114.service.IconService;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app singleton: the analytics tracker, the comment sdk, the store, the launch preferences,
 * the bottom-tab table and the scan and search history.
 */
public class MoFangApplication extends Application {

	public static MoFangApplication application;

	/** Per content type: [0] tab icon, [1] selected tab icon, [2] label. */
	public static Map<String, Integer[]> bottomPicMap = new HashMap<String, Integer[]>();

	static {
		bottomPicMap.put("1", new Integer[] { R.drawable.tab_news, R.drawable.tab_news_down, R.string.news });
		bottomPicMap.put("2", new Integer[] { R.drawable.tab_pic, R.drawable.tab_pic_down, R.string.pic });
		bottomPicMap.put("4", new Integer[] { R.drawable.tab_video, R.drawable.tab_video_down, R.string.video });
		bottomPicMap.put("6", new Integer[] { R.drawable.tab_part, R.drawable.tab_part_down, R.string.part });
		bottomPicMap.put("10", new Integer[] { R.drawable.tab_web, R.drawable.tab_web_down, R.string.web });
		bottomPicMap.put("11", new Integer[] { R.drawable.tab_web, R.drawable.tab_web_down, R.string.web2 });
	}

	/** Set once the update check ran in this process. */
	public static boolean isCheck = false;

	public static CyanSdk cyanSdk;

	public static int screenwidth;
	public static int screenheight;

	/** The part whose comments were opened last. */
	public static String commentId;

	private static Tracker tracker;

	/** Picasso's memory cache, which the right menu measures and clears. */
	public static LruCache imageCache;

	public DBManager manager;

	/** Launch statistics: "setuptime", "versionName", "OpenTime", "updataTime". */
	public SharedPreferences setupTime;

	private SharedPreferences history;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		tracker = GoogleAnalytics.getInstance(this).getTracker(getString(R.string.ga_trackingId));
		cyanSdk = CyanSdk.getInstance(this);
		manager = new DBManager(this);
		if (imageCache == null) {
			imageCache = new LruCache(this);
			Picasso.setSingletonInstance(new Picasso.Builder(this).memoryCache(imageCache).build());
		}
		setupTime = getSharedPreferences("setup_time", MODE_PRIVATE);
		history = getSharedPreferences("history", MODE_PRIVATE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenwidth = dm.widthPixels;
		screenheight = dm.heightPixels;

		// The settings are needed before WelcomActivity runs: by the ad request and the push start.
		Constant.MOBI_ID = getString(R.string.mobi_id);
		Constant.ADMOB_ID = getString(R.string.admob_id);
		Constant.ADMOB_POSTER_ID = getString(R.string.admob_poster_id);
		Constant.BASE_URL_HEAD = getString(R.string.base_url_head);
		Constant.BASE_NATIVE_URL_HEAD = getString(R.string.base_native_url_head);
		Constant.BASE_URL_STRING = getString(R.string.base_url_sting);
		Constant.WEIXINKEY = getString(R.string.weixin_api_key);
		Constant.WEIBOKEY = getString(R.string.weibo_api_key);

		File base = getExternalFilesDir(null);
		if (base == null) {
			base = getFilesDir();
		}
		Constant.DOWNLOAD_PIC_PATH = new File(base, "pic").getPath();
		Constant.DOWNLOAD_MEDIA_PATH = new File(base, "media").getPath();
		new File(Constant.DOWNLOAD_PIC_PATH).mkdirs();
		new File(Constant.DOWNLOAD_MEDIA_PATH).mkdirs();
	}

	public static Tracker getGaTracker() {
		return tracker;
	}

	public static void startIconService() {
		application.startService(new Intent(application, IconService.class));
	}

	public void addSetupTime() {
		setupTime.edit().putInt("setuptime", setupTime.getInt("setuptime", 0) + 1).commit();
	}

	/** The last scan, "yyyy-MM-dd HH:mm" followed by the url, or null. */
	public String getSaoHis() {
		return history.getString("sao", null);
	}

	public void setSaoHisSp(String his) {
		history.edit().putString("sao", his).commit();
	}

	/** The search words, the latest first. */
	public ArrayList<String> getSearchHistory() {
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(history.getString("search", "[]"));
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void addSearchHistory(String word) {
		ArrayList<String> list = getSearchHistory();
		list.remove(word);
		list.add(0, word);
		history.edit().putString("search", new JSONArray(list).toString()).commit();
	}

	public void clearnSearchHis() {
		history.edit().remove("search").commit();
	}
}
