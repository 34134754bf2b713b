/*
 * Wraps the activity's window in a SlidingMenu. onCreate installs the menu as the real content
 * view, and the overridden setters then place views inside it. Subclasses must therefore call
 * super.onCreate before setting any content.
 */
package com.selnevo.app114.widget.myslidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * A FragmentActivity whose window holds a SlidingMenu: setContentView fills the sliding content,
 * setBehindContentView the (left) menu behind it.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// super.setContentView is needed here, because this class's own override would try to put
		// the menu inside itself.
		super.setContentView(mSlidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating against mSlidingMenu gives the root its layout params; setContent attaches the
		// view afterwards.
		setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}
}
