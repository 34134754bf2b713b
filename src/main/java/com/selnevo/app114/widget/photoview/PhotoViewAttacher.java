/*
 * Keeps two matrices for an ImageView in MATRIX scale type: a base one, rebuilt by update, that
 * fits the drawable centred in the content area, and a supplementary one that gesture callbacks
 * change in view coordinates. Touches go through onTouch to a scale detector and a gesture
 * detector, and every change ends in apply, which draws with the base matrix followed by the
 * supplementary one. Zoom is read from the supplementary matrix alone, so 1 means fitted.
 */
package com.selnevo.app114.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and tap handling of a PhotoView: pinch and double tap scale the picture, a drag moves it, a
 * single tap goes to the OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Upper bound of the supplementary scale in onScale; a double tap only goes up to 2.
	 */
	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnViewTapListener viewTapListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (viewTapListener != null) {
					viewTapListener.onViewTap(imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Above 1.01 the factor is the inverse of the zoom, returning to fitted: at 2.5 it
				// is 0.4. Otherwise it doubles around the tap, so 1 becomes 2.
				float scale = getScale() > 1.01f ? 1f / getScale() : 2f;
				suppMatrix.postScale(scale, scale, e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx and dy are the distance scrolled since the last event, opposite to the
				// finger's motion, so they are negated to move the picture with the finger.
				suppMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale() * factor;
				// The factor is clamped so the zoom ends at exactly 1 or MAX_SCALE: at 2.5 a
				// factor of 1.5 would give 3.75, so 1.2 is used instead.
				if (scale < 1f) {
					factor = 1f / getScale();
				} else if (scale > MAX_SCALE) {
					factor = MAX_SCALE / getScale();
				}
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Both detectors see every event, and returning true keeps the later moves and the up of
		// each gesture coming here.
		return true;
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Fits the drawable into the view, centred, and drops any zoom. */
	void update() {
		Drawable d = imageView.getDrawable();
		int w = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int h = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		suppMatrix.reset();
		if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, w, h),
					Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private void apply() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	/** The drawable's bounds as drawn now, or null without a drawable. */
	RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}
}
