/*
 * Horizontal tab strip. init replaces the content with one equal-weight TextView per menu entry
 * and highlights the first without calling the listener. A tap calls select with callBack set,
 * which recolours every tab, scrolls to the chosen one and reports its position. init must run
 * before select, because select walks the tabs it creates.
 */
package cn.melvono.vip.feng.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The wall's action bar: one tab per menu entry; the selected tab is highlighted.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/** Told the position of a tapped tab. */
	public interface MyActionBarOnclickListener {
		void onclickCallback(int position);
	}

	private LinearLayout tabs;
	private MyActionBarOnclickListener listener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fills the viewport so the weighted tabs stretch across the full width when they fit.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
	}

	public void init(List<String> menus, MyActionBarOnclickListener l) {
		listener = l;
		tabs = new LinearLayout(getContext());
		// A HorizontalScrollView holds only one child, so the old strip is removed before the new
		// one is added; calling init again replaces the tabs.
		removeAllViews();
		addView(tabs);
		for (int i = 0; i < menus.size(); i++) {
			final int pos = i;
			TextView tab = new TextView(getContext());
			tab.setText(menus.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					select(pos, true);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Needs at least one menu entry, since select reads the tab at pos.
		select(0, false);
	}

	/** Highlights tab pos and, with callBack, tells the listener. */
	public void select(int pos, boolean callBack) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setTextColor(i == pos ? Color.WHITE : Color.DKGRAY);
			tab.setBackgroundColor(i == pos ? Color.rgb(0, 120, 215) : Color.rgb(230, 230, 230));
		}
		// Scrolls so that the chosen tab's left edge sits at the start of the strip.
		smoothScrollTo(tabs.getChildAt(pos).getLeft(), 0);
		if (callBack && listener != null)
			listener.onclickCallback(pos);
	}
}
