/*
 * Horizontal pager. Each child is laid out one full width to the right of the previous one, and
 * the shown screen is the one at scroll x equal to curScreen times the width. snapToScreen clamps
 * the target, updates curScreen and animates with a Scroller that computeScroll advances frame by
 * frame. Touches become a drag once a move is mostly horizontal beyond the slop. On release, the
 * target screen comes from the fling velocity or the nearest page. The listener is called only
 * when the screen actually changes.
 */
package cn.melvono.vip.feng.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row of full-width screens, one shown at a time, moved by snapToScreen or by a horizontal swipe.
 */
public class ScrollLayout extends ViewGroup {

	/** Told when another screen is chosen, by a swipe (fromSlide) or by snapToScreen. */
	public interface ZDYOnScreenChangeListener {
		void OnScreenChange(int pos, int oldPos, Boolean fromSlide, int whichToSnapTo);
	}

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private ZDYOnScreenChangeListener listener;
	private int curScreen = 0;
	private float lastX, downX, downY;
	private boolean dragging = false;

	public ScrollLayout(Context context) {
		super(context);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(ZDYOnScreenChangeListener l) {
		listener = l;
	}

	public int getCurScreen() {
		return curScreen;
	}

	public void snapToScreen(int which) {
		snapToScreen(which, false);
	}

	private void snapToScreen(int which, boolean fromSlide) {
		// Clamped to a real child, for example 5 becomes 2 with three children; with no children
		// the result is 0.
		which = Math.max(0, Math.min(which, getChildCount() - 1));
		int old = curScreen;
		curScreen = which;
		int dx = which * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels, for example 720 ms for a 720 px jump.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		// Both pos and whichToSnapTo are the new screen; a snap to the current screen is not
		// reported.
		if (listener != null && old != which)
			listener.OnScreenChange(which, old, fromSlide, which);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		// Children are measured with this view's own specs, so each takes the full width and
		// height.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		// Skipped while a snap animates; otherwise it realigns the current screen, for example
		// after a width change.
		if (scroller.isFinished())
			scrollTo(curScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			// a touch ends a running snap at its screen
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				// A new touch ends a running snap and jumps straight to its target screen.
				scrollTo(curScreen * getWidth(), 0);
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY))
				dragging = true;
			break;
		default:
			dragging = false;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward later screens; the result
			// is clamped between the first and last screen.
			int delta = (int) (lastX - ev.getX());
			lastX = ev.getX();
			int max = (getChildCount() - 1) * getWidth();
			scrollTo(Math.max(0, Math.min(max, getScrollX() + delta)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float vx = velocityTracker.getXVelocity();
			// Rounds to the nearest screen: with a width of 1000, scroll x 1400 gives (1400 + 500)
			// / 1000 = 1. Math.max avoids division by zero before layout.
			int target = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
			// A fling faster than 600 px/s overrides rounding: a rightward fling goes back one
			// screen, a leftward one goes forward one, each only within range.
			if (vx > 600 && curScreen > 0)
				target = curScreen - 1;
			else if (vx < -600 && curScreen < getChildCount() - 1)
				target = curScreen + 1;
			velocityTracker.recycle();
			velocityTracker = null;
			snapToScreen(target, true);
			break;
		}
		return true;
	}
}
