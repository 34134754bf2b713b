/*
 * Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable), whose native decoder does
 * not load on the JVM. Only the members the app calls; the GIF is decoded by the platform
 * (ImageDecoder, API 28+), which gives an AnimatedImageDrawable for an animated file.
 */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable, Drawable.Callback {

	private Drawable frames;

	/**
	 * Does not start the animation, unlike android-gif-drawable, whose GifDrawable plays once
	 * created.
	 */
	public GifDrawable(File file) throws IOException {
		frames = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
		frames.setCallback(this);
	}

	@Override
	public void start() {
		if (frames instanceof Animatable) {
			((Animatable) frames).start();
		}
	}

	@Override
	public void stop() {
		if (frames instanceof Animatable) {
			((Animatable) frames).stop();
		}
	}

	@Override
	public boolean isRunning() {
		return frames instanceof Animatable && ((Animatable) frames).isRunning();
	}

	/** Stops the animation and lets the frames go; the drawable draws nothing afterwards. */
	public void recycle() {
		stop();
		frames.setCallback(null);
		frames = null;
	}

	@Override
	public void draw(Canvas canvas) {
		if (frames != null) {
			frames.draw(canvas);
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		if (frames != null) {
			frames.setBounds(bounds);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return frames == null ? -1 : frames.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return frames == null ? -1 : frames.getIntrinsicHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		if (frames != null) {
			frames.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		if (frames != null) {
			frames.setColorFilter(colorFilter);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		invalidateSelf();
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		scheduleSelf(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		unscheduleSelf(what);
	}
}
