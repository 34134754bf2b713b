/*
 * A vertical LinearLayout holds a hidden header label, the wrapped view with all spare height, and
 * a hidden footer label. onInterceptTouchEvent and onTouchEvent both use detect to pick a pull
 * direction from the finger's travel since the down; while pulling, the matching label grows to
 * half that travel. Released past the threshold, the label stays at threshold height, mRefreshing
 * blocks new pulls and the listener is called; onRefreshComplete, called by the owner when done,
 * hides both labels and clears the state.
 */
package com.selnevo.app114.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnevo.app114.R;

/**
 * Wraps a scrollable view between a header and a footer label: pulling down at the top asks the
 * listener to refresh, pulling up at the end asks it for more; onRefreshComplete hides the label.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Values of mPulling: DOWN grows the header, UP the footer.
	 */
	static final int NONE = 0, DOWN = 1, UP = 2;

	T mRefreshableView;
	TextView mHeader, mFooter;
	OnRefreshListener2<T> mListener;
	int mTouchSlop;
	float mDownY;
	int mPulling = NONE;
	boolean mRefreshing;
	int mThreshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48 dp in pixels, for example 96 at density 2; the finger must travel twice this to
		// release.
		mThreshold = (int) (48 * getResources().getDisplayMetrics().density);
		mHeader = label(context);
		mFooter = label(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView label(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The wrapped view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	/** The wrapped view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = NONE;
		setPull(mHeader, 0, 0);
		setPull(mFooter, 0, 0);
	}

	private void setPull(TextView label, int height, int text) {
		// A height of 0 hides the label; a text id of 0 keeps its current text.
		label.setVisibility(height > 0 ? VISIBLE : GONE);
		if (text != 0) label.setText(text);
		LayoutParams lp = (LayoutParams) label.getLayoutParams();
		lp.height = height;
		label.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return detect(ev);
	}

	/** Starts a pull when a drag passes the slop towards an edge the view has reached. */
	private boolean detect(MotionEvent ev) {
		if (mRefreshing || mListener == null) return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Once a pull has begun every later move is intercepted, so the child gets a cancel
			// and the rest of the gesture goes to onTouchEvent.
			if (mPulling != NONE) return true;
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && isReadyForPullStart()) mPulling = DOWN;
			else if (dy < -mTouchSlop && isReadyForPullEnd()) mPulling = UP;
			return mPulling != NONE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Also gets the drags that no child took.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			detect(ev);
			// Taking the down lets the layout get the moves when no child consumed it, as over an
			// empty list; it is refused without a listener or during a refresh.
			return mListener != null && !mRefreshing;
		}
		if (mPulling == NONE && !detect(ev)) return !mRefreshing;
		if (mRefreshing) return false;
		// Half the distance from the down, truncated: a travel of 250.7 px gives 125, which
		// releases only if the threshold is at most 125.
		int pull = (int) Math.abs(ev.getY() - mDownY) / 2;
		boolean release = pull >= mThreshold;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mPulling == DOWN) {
				setPull(mHeader, pull, release ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			} else {
				setPull(mFooter, pull, release ? R.string.pull_to_refresh_from_bottom_release_label : R.string.pull_to_refresh_from_bottom_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Let go short of the threshold, the pull is dropped and the label hidden without
			// calling the listener.
			if (!release) {
				onRefreshComplete();
				return true;
			}
			mRefreshing = true;
			if (mPulling == DOWN) {
				setPull(mHeader, mThreshold, R.string.pull_to_refresh_refreshing_label);
				mListener.onPullDownToRefresh(this);
			} else {
				setPull(mFooter, mThreshold, R.string.pull_to_refresh_refreshing_label);
				mListener.onPullUpToRefresh(this);
			}
			return true;
		}
		return true;
	}
}
