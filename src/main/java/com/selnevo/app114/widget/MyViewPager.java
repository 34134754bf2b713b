package com.selnevo.app114.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for a list header: once touched it keeps its parents (the list, the pull-to-refresh
 * wrapper and the sliding menu) from taking the drag, so a sideways swipe turns its pages.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Asked on ACTION_DOWN, before any parent intercepts, so the whole gesture stays here. The
		// request goes up to every ancestor and lasts for this gesture only.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
