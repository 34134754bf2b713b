/*
 * Supplies a ListView to the pull layout and decides from its laid-out children whether it sits at
 * its top or bottom edge.
 */
package com.selnevo.app114.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** A ListView with pull down to refresh and pull up to load more. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		// An empty list or one with no laid-out child counts as at the top; otherwise item 0 must
		// be visible with its top at or below the top padding.
		return list.getCount() == 0 || first == null
				|| (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		View last = list.getChildAt(list.getChildCount() - 1);
		// Same rule at the bottom: the last item must be visible with its bottom inside the bottom
		// padding.
		return list.getCount() == 0 || last == null
				|| (list.getLastVisiblePosition() == list.getCount() - 1
						&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}
}
