package cn.melvono.vip.feng.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Closes the shown table-screen ad after the given time, on the UI thread, unless it was closed
 * already (then the ad it was started for is no longer first in the list).
 */
class TableScreenTimerThread extends Thread {
	private final AdsManager manager;
	private final long time;
	private final Object shown;

	TableScreenTimerThread(AdsManager manager, long time) {
		this.manager = manager;
		this.time = time;
		// This is taken at construction, so tableAdsData must be non-empty then, or get(0) throws.
		shown = manager.tableAdsData.get(0);
	}

	public void run() {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// An interrupt cancels the close.
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// This is an identity check. If a reload or close has changed the first entry, an
				// old timer never closes a newer ad.
				if (manager.tableAdsData != null && !manager.tableAdsData.isEmpty() && manager.tableAdsData.get(0) == shown) {
					manager.closeTableScreenAds();
				}
			}
		});
	}
}
