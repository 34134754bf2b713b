/*
 * A ViewGroup that stacks up to two menus under a content view and shifts the content sideways
 * with translationX to uncover them. Every position derives from current and, during a drag, from
 * offset. update places content and menus from that offset and runs after each change of views,
 * mode, layout or state. Touches are intercepted only for a sideways drag the touch mode permits
 * or for a touch on the uncovered content. onTouchEvent then follows the finger and settles on a
 * neighbouring state through setCurrent, which also fires the listeners.
 */
package com.selnevo.app114.widget.myslidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A content view that slides aside to show a menu behind it: the left menu (mode 0), the right
 * (secondary) menu (mode 1) or both (mode 2). The state is one of three items: 0 left menu open,
 * 1 content, 2 right menu open; the listeners get that item.
 */
public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened(int current);
	}

	public interface OnClosedListener {
		void onClosed(int current);
	}

	/**
	 * The insert indices in setMenu and setSecondaryMenu keep content as the last child, so it
	 * draws above both menus.
	 */
	View menu, secondaryMenu, content;
	int mode = LEFT;
	/**
	 * This is the width of content left visible while a menu is open. A menu is getWidth() minus
	 * this, but never below 0.
	 */
	int behindOffset;
	boolean fadeEnabled;
	/**
	 * This sets how far a closed menu is dimmed when fading is on. Alpha is 1 - fadeDegree × (1 -
	 * open fraction).
	 */
	float fadeDegree;
	/**
	 * This is the menus' parallax factor: 0 keeps them still, while 1 moves them fully with the
	 * content.
	 */
	float scrollScale;
	int touchMode = TOUCHMODE_MARGIN;
	/**
	 * 0 means the left menu is open, 1 the content, 2 the right menu. The view starts closed.
	 */
	int current = 1;
	OnOpenedListener openedListener;
	OnClosedListener closedListener;

	int touchSlop;
	float downX, downY;
	/**
	 * This is the resting offset at ACTION_DOWN, and drags are measured from it.
	 */
	float startOffset;
	boolean dragging;
	float offset; // content translation while dragging

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View view) {
		if (content != null) removeView(content);
		content = view;
		addView(view);
		update();
	}

	public void setMenu(View view) {
		if (menu != null) removeView(menu);
		menu = view;
		addView(view, 0);
		update();
	}

	public void setSecondaryMenu(int layoutRes) {
		if (secondaryMenu != null) removeView(secondaryMenu);
		secondaryMenu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		addView(secondaryMenu, menu == null ? 0 : 1);
		update();
	}

	public void setMode(int mode) {
		this.mode = mode;
		update();
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		scrollScale = scale;
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/** True while either menu is open. */
	public boolean isMenuShowing() {
		return current == 0 || current == 2;
	}

	public boolean isSecondaryMenuShowing() {
		return current == 2;
	}

	public void showMenu(boolean animate) {
		setCurrent(0);
	}

	public void showSecondaryMenu(boolean animate) {
		setCurrent(2);
	}

	public void toggle() {
		setCurrent(isMenuShowing() ? 1 : 0);
	}

	/**
	 * Content is always allowed. Example: in mode LEFT, item 2 is refused even with a secondary
	 * menu set, so setCurrent(2) shows the content instead.
	 */
	boolean allowed(int item) {
		return item == 1 || (item == 0 && mode != RIGHT && menu != null)
				|| (item == 2 && mode != LEFT && secondaryMenu != null);
	}

	void setCurrent(int item) {
		if (!allowed(item)) item = 1;
		// Listeners fire only on a real change. The offset is still reset and redrawn when the
		// state is unchanged, which snaps back a drag that fell short.
		boolean changed = item != current;
		current = item;
		dragging = false;
		offset = offsetOf(item);
		update();
		if (!changed) return;
		// Closing reports item 1, and opening reports 0 or 2.
		if (item == 1) {
			if (closedListener != null) closedListener.onClosed(item);
		} else if (openedListener != null) {
			openedListener.onOpened(item);
		}
	}

	int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	float offsetOf(int item) {
		// With the left menu open, the content moves right by the menu width; with the right menu
		// open, it moves left. For example, width 1080 and behindOffset 200 give +880 or -880.
		return item == 0 ? menuWidth() : item == 2 ? -menuWidth() : 0;
	}

	/** Places the content at the current offset and shows only the menu it uncovers. */
	void update() {
		// During a drag, offset holds the finger-driven value and is kept as it is.
		if (!dragging) offset = offsetOf(current);
		if (content != null) content.setTranslationX(offset);
		// The open fraction runs from 0 to 1, and the check avoids dividing by zero before the
		// first layout.
		float open = menuWidth() == 0 ? 0 : Math.abs(offset) / menuWidth();
		// Example: fadeDegree 0.35 with the menu half open gives alpha 1 - 0.35 × 0.5 = 0.825. A
		// fully open menu gets 1.
		float alpha = fadeEnabled ? 1 - fadeDegree * (1 - open) : 1;
		if (menu != null) {
			menu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
			// At offset 0, the left menu sits scrollScale × menuWidth to the left. When fully
			// open, it rests at 0 under the uncovered strip.
			menu.setTranslationX((offset - menuWidth()) * scrollScale);
			menu.setAlpha(alpha);
		}
		if (secondaryMenu != null) {
			secondaryMenu.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
			secondaryMenu.setTranslationX((offset + menuWidth()) * scrollScale);
			secondaryMenu.setAlpha(alpha);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		int mw = Math.max(0, w - behindOffset);
		int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Content spans the full width and each menu only menuWidth, all at the full height.
			child.measure(MeasureSpec.makeMeasureSpec(child == content ? w : mw, MeasureSpec.EXACTLY), hs);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The secondary menu is right-aligned, so the strip uncovered when content moves left
			// is its own area.
			int left = child == secondaryMenu ? w - child.getMeasuredWidth() : 0;
			child.layout(left, 0, left + child.getMeasuredWidth(), h);
		}
		// update runs again here because menuWidth depends on getWidth, which is 0 before the
		// first layout.
		update();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With TOUCHMODE_NONE a closed menu cannot be dragged open, but an open one can still be
		// dragged or tapped closed.
		if (touchMode == TOUCHMODE_NONE && !isMenuShowing()) return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// The drag starts from the current state's resting offset, not from a leftover drag
			// offset.
			startOffset = offsetOf(current);
			dragging = false;
			// A touch on the uncovered part of the content while a menu is open belongs to us.
			return isMenuShowing() && onContent(downX);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A move must pass the slop and be more horizontal than vertical. In margin mode with
			// the menus closed, the touch must also begin within 48 dp of either edge.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
					&& (touchMode == TOUCHMODE_FULLSCREEN || isMenuShowing() || nearEdge(downX))) {
				dragging = true;
				return true;
			}
			return false;
		}
		return false;
	}

	boolean onContent(float x) {
		// With the left menu open, the content covers x >= offset; with the right menu open, it
		// covers x <= width + offset. For example, offset 880 makes only touches right of 880
		// count.
		return current == 0 ? x >= offset : current == 2 && x <= getWidth() + offset;
	}

	boolean nearEdge(float x) {
		float margin = 48 * getResources().getDisplayMetrics().density;
		return x < margin || x > getWidth() - margin;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag can also start here when no child consumed the down event and interception
			// never claimed it.
			if (!dragging && Math.abs(dx) > touchSlop) dragging = true;
			if (dragging) {
				// The clamp keeps the content from moving toward a menu that is not allowed. With
				// only a left menu, offset stays within 0 and menuWidth.
				float min = allowed(2) ? -menuWidth() : 0;
				float max = allowed(0) ? menuWidth() : 0;
				offset = Math.max(min, Math.min(max, startOffset + dx));
				update();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				if (onContent(downX)) setCurrent(1); // a tap on the uncovered content closes the menu
				return true;
			}
			// A drag of a quarter of the menu width moves one step towards its direction.
			int target = current;
			// dx is measured from the down point. Example: menu width 880 with the content shown;
			// a 300 px rightward drag exceeds 220, so target 0 opens the left menu, while a
			// shorter drag snaps back.
			if (dx > menuWidth() / 4f) target = current - 1;
			else if (dx < -menuWidth() / 4f) target = current + 1;
			// The target is clamped to 0 to 2, and setCurrent falls back to 1 when it is not
			// allowed.
			setCurrent(Math.max(0, Math.min(2, target)));
			return true;
		}
		return true;
	}
}
