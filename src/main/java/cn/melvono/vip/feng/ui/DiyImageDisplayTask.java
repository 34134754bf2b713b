package cn.melvono.vip.feng.ui;

import android.widget.ImageView;

import cn.melvono.vip.feng.business.image.DevVpStore;

/**
 * Posted onto the handler so displayImage runs on the UI thread, using the list default logo
 * options.
 */
class DiyImageDisplayTask implements Runnable {
	final DiyImageLoader loader;
	private final String imageUrl;
	private final ImageView imageView;

	DiyImageDisplayTask(DiyImageLoader diyimageloader, String url,
			ImageView imageview) {
		loader = diyimageloader;
		imageUrl = url;
		imageView = imageview;
	}

	public void run() {
		loader.activity.imageLoader.displayImage(imageUrl, imageView,
				((DevVpStore) loader.activity.imageLoader).getDisplayOptions(
						"list_defaultlogo"));
	}
}
