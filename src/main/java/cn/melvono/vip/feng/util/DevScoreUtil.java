/*
 * Score, unit and rate live in the SharedPreferences file "dev_score" under the keys score, unit
 * and rate, each write saved with commit. getInstance ignores its Context and returns one shared
 * instance; each method opens the preferences with the Context passed to it.
 */
package cn.melvono.vip.feng.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's score, its unit and its conversion rate, kept in the library's preferences. */
public class DevScoreUtil {

	private static final String PREFS = "dev_score";
	private static final DevScoreUtil instance = new DevScoreUtil();

	public static DevScoreUtil getInstance(Context context) {
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public int getScore(Context context) {
		return prefs(context).getInt("score", 0);
	}

	public void initScore(Context context, int score) {
		prefs(context).edit().putInt("score", score).commit();
	}

	public synchronized boolean addScore(Context context, int score) {
		// synchronized on the one instance so two adds can't both read the old score; e.g. 100
		// plus 30 stores 130. Returns whether commit succeeded.
		return prefs(context).edit().putInt("score", getScore(context) + score).commit();
	}

	/** Takes the points off when the score holds them; false leaves the score as it was. */
	public synchronized boolean minusScore(Context context, int score) {
		int now = getScore(context);
		// E.g. a score of 20 minus 30 returns false and keeps 20; minus 20 stores 0.
		if (score > now) {
			return false;
		}
		return prefs(context).edit().putInt("score", now - score).commit();
	}

	public String getScoreUnit(Context context) {
		return prefs(context).getString("unit", "");
	}

	public void setScoreUnit(Context context, String unit) {
		prefs(context).edit().putString("unit", unit).commit();
	}

	public float getScoreConvertionRate(Context context) {
		// 1.0 when no rate was ever set.
		return prefs(context).getFloat("rate", 1.0f);
	}

	public void setScoreConvertionRate(Context context, float rate) {
		prefs(context).edit().putFloat("rate", rate).commit();
	}
}
