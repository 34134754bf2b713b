package cn.melvono.vip.feng.business.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.melvono.vip.feng.business.AsyncImageApi;

import java.io.IOException;
import java.io.InputStream;

/** Gives the AsyncImageApi that reads the library's images from the app's assets. */
public class ImageApiFactory implements AsyncImageApi {

	private final Context context;

	private ImageApiFactory(Context context) {
		this.context = context.getApplicationContext();
	}

	public static AsyncImageApi getInstance(Context context) {
		// Returns a new instance on every call. It holds only the application context.
		return new ImageApiFactory(context);
	}

	public Drawable loadDrawable(String name) {
		return new BitmapDrawable(context.getResources(), loadBitmap(name));
	}

	/** A missing or broken image gives a 1x1 clear bitmap, never null. */
	public Bitmap loadBitmap(String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null)
					return bitmap;
			} finally {
				// Closed whether the decode gave a bitmap or not.
				in.close();
			}
		} catch (IOException e) {
			// falls through to the empty bitmap
		}
		// The 1x1 transparent bitmap lets BitmapDrawable and the callers go without null checks.
		return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	}
}
