/*
 * A PopupWindow that holds a row of action views built from ActionItems. addActionItem inflates
 * one TextView per item into the track and numbers it by insertion order; a click dismisses the
 * popup before calling the listener. show measures the content and checks whether it fits below
 * the anchor on screen. If it does not, show moves it above the anchor, and in both cases centres
 * it horizontally on the anchor.
 */
package com.selnevo.app114.widget.actionview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup of actions shown below (or, near the bottom, above) the view it belongs to. A
 * click on an action closes it and tells the listener the action's position and id.
 */
public class QuickAction extends PopupWindow {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout mTrack;
	private OnActionItemClickListener mListener;
	private boolean animateTrack = true;
	/**
	 * This is the next position addActionItem hands out. Positions start at 0 and follow insertion
	 * order.
	 */
	private int count;

	public QuickAction(Context context) {
		super(context);
		this.context = context;
		View root = LayoutInflater.from(context).inflate(com.selnevo.app114.R.layout.quick_action_layout, null);
		mTrack = (LinearLayout) root.findViewById(com.selnevo.app114.R.id.tracks);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a background set lets a touch outside or the back key dismiss the
		// popup.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addActionItem(final ActionItem item) {
		TextView view = (TextView) LayoutInflater.from(context).inflate(com.selnevo.app114.R.layout.quick_action_item, mTrack, false);
		view.setText(item.title);
		view.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
		// pos is captured per item, so the listener gets the index at which the item was added,
		// separately from its actionId.
		final int pos = count++;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onItemClick(QuickAction.this, pos, item.actionId);
				}
			}
		});
		mTrack.addView(view);
	}

	/** Whether the actions fade in when shown. */
	public void mAnimateTrack(boolean animateTrack) {
		this.animateTrack = animateTrack;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// The content has not been laid out yet, so it is measured unconstrained to learn its
		// natural size.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int height = getContentView().getMeasuredHeight();
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		// Example: an anchor at y=1500 with height 100, a popup 300 high and a screen 1800 high
		// gives 1900 > 1800, so the popup goes above.
		boolean below = location[1] + anchor.getHeight() + height <= screenHeight;
		if (animateTrack) {
			mTrack.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		}
		// Above the anchor, the y offset pulls the drop-down up by the anchor's height plus the
		// popup's height, so the popup's bottom meets the anchor's top. The x offset centres the
		// popup on the anchor and is negative when the popup is wider.
		showAsDropDown(anchor, (anchor.getWidth() - getContentView().getMeasuredWidth()) / 2, below ? 0 : -(anchor.getHeight() + height));
	}
}
