package com.selnevo.app114.widget.actionview;

import android.graphics.drawable.Drawable;

/**
 * One action of a QuickAction: its id, title and icon (may be null).
 */
public class ActionItem {
	/**
	 * Read directly by QuickAction in the same package.
	 */
	int actionId;
	String title;
	Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
