/*
 * Shows one screenshot url in its image view through the activity's imageLoader, using the display
 * options named list_defaultlogo; it runs wherever its handler posts it.
 */
package cn.melvono.vip.feng.ui;

import android.widget.ImageView;

class DiyImageDisplayTask implements Runnable {
	final DiyImageLoader loader;
	private final String imageUrl;
	private final ImageView imageView;

	DiyImageDisplayTask(DiyImageLoader loader, String url,
			ImageView imageView) {
		this.loader = loader;
		imageUrl = url;
		this.imageView = imageView;
	}

	public void run() {
		loader.activity.imageLoader.displayImage(imageUrl, imageView,
				loader.activity.imageLoader.getDisplayOptions(
						"list_defaultlogo"));
	}
}
