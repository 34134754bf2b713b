/*
 * Pull-to-refresh container. init must run first: it adds a header of height 0 at index 0, leaving
 * the content as the last child. onInterceptTouchEvent takes over a downward drag only when the
 * content is at its top. onTouchEvent then sizes the header at half the finger's travel. Releasing
 * at or past the threshold sets refreshing, keeps the header at threshold height and calls the
 * listener until onHeaderRefreshComplete collapses it. While refreshing is set, no new pull is
 * intercepted.
 */
package cn.melvono.vip.feng.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout whose content can be pulled down from its top: far enough, and released, it
 * tells the listener to refresh and shows a header until onHeaderRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	/** Told when a pull asks for a refresh. */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	private TextView header;
	private OnHeaderRefreshListener listener;
	private int touchSlop, threshold;
	private float downX, downY;
	private boolean refreshing = false;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A 60 dp threshold, for example 120 px at density 2, which the finger reaches after 240
		// px of travel because the pull is halved.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.DKGRAY);
		header.setVisibility(View.GONE);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		listener = l;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		// Refreshing takes precedence, then the release hint once the height reaches the
		// threshold.
		header.setText(refreshing ? "正在刷新..." : height >= threshold ? "松开刷新" : "下拉刷新");
		header.requestLayout();
	}

	/** The content may scroll up when its shown page (or the content itself) is not at its top. */
	private boolean contentCanScrollUp() {
		// With a ScrollLayout as content, the check looks at its current page rather than at the
		// layout itself.
		View content = getChildAt(getChildCount() - 1);
		if (content instanceof ScrollLayout)
			content = ((ScrollLayout) content).getChildAt(((ScrollLayout) content).getCurScreen());
		return content != null && content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = ev.getY() - downY;
			// Intercepts only a downward move beyond the touch slop that is more vertical than
			// horizontal, with the content at its top. For example, dy 30, dx 10 and slop 16
			// intercept.
			return dy > touchSlop && dy > Math.abs(ev.getX() - downX) && !contentCanScrollUp();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Half the distance from the DOWN point recorded during interception, so the header trails
		// the finger.
		int pulled = (int) ((ev.getY() - downY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(Math.max(0, pulled));
			break;
		case MotionEvent.ACTION_UP:
			// Without a listener a full pull just collapses the header.
			if (pulled >= threshold && listener != null) {
				refreshing = true;
				setHeaderHeight(threshold);
				listener.onHeaderRefresh(this);
			} else {
				setHeaderHeight(0);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setHeaderHeight(0);
			break;
		}
		return true;
	}
}
