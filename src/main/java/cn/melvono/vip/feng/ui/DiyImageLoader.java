/*
 * Posts one display task per screenshot url to the detail handler, pairing url i with image view
 * i; a null or empty url array posts nothing.
 */
package cn.melvono.vip.feng.ui;

import android.widget.ImageView;

class DiyImageLoader implements Runnable {
	final ScoreDetailActivity activity;

	DiyImageLoader(ScoreDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		String diyUrls[] = activity.softInfo.getSoftDiyImageUrl();
		if (diyUrls == null || diyUrls.length <= 0)
			return;
		for (int i = 0; i < diyUrls.length; i++) {
			String url = diyUrls[i];
			ImageView iv = activity.diyImageViews[i];
			activity.handler.post(new DiyImageDisplayTask(this, url, iv));
		}

	}
}
