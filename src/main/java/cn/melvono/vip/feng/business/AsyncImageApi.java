package cn.melvono.vip.feng.business;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** The library's own images (the ge_*.png files), loaded by file name. */
public interface AsyncImageApi {

	/**
	 * Wraps the named image as a Drawable for views that take one.
	 */
	Drawable loadDrawable(String name);

	Bitmap loadBitmap(String name);
}
