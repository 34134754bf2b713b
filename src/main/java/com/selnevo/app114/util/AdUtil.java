package com.selnevo.app114.util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.selnevo.app114.R;

import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;
import cn.melvono.vip.feng.ui.AdsManager;

/**
 * The app's ads, from the ad library (AdsManager): set up on the board, banners in the lists' ad
 * rows and the picture reader's ad bar, and the points wall.
 */
public class AdUtil {

	/**
	 * Static, so it is shared by every instance: the library is set up once per process, by
	 * whichever instance needs it first.
	 */
	private static boolean ready;

	private Activity activity;
	private LinearLayout container;

	public AdUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only this constructor gives addBanner a container.
	 */
	public AdUtil(LinearLayout container, Activity activity) {
		this.container = container;
		this.activity = activity;
	}

	/** Sets the library up with the app's ad id, its topic as channel and the points unit. */
	public void initAd() {
		AdsManager.getAdsManager(activity).init(activity.getString(R.string.mobi_id), activity.getString(R.string.topic_id),
				activity.getString(R.string.score_unit), 1.0f, 0);
		ready = true;
	}

	/** Fills the container with the library's mini ads; it is hidden when none come. */
	public void addBanner() {
		if (!ready) {
			initAd();
		}
		// Cleared first, so a repeated call replaces the earlier ads instead of adding to them.
		container.removeAllViews();
		AdsManager.getAdsManager(activity).loadMiniAds(activity, container, new LoadAdsStatusInterface() {
			@Override
			public void loadAdsSuccess(Object data) {
				container.setVisibility(View.VISIBLE);
			}

			@Override
			public void loadAdsFailed(String msg) {
				// GONE, so an empty ad row takes no space.
				container.setVisibility(View.GONE);
			}
		});
	}

	/** Opens the library's points wall. */
	public void showOffer() {
		if (!ready) {
			initAd();
		}
		AdsManager.getAdsManager(activity).loadPointsWall();
	}
}
