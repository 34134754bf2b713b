package com.selnevo.app114.entity;

import android.content.Context;

import java.util.ArrayList;

/**
 * One configured tab or menu entry. The configuration ships as a string-array named listName
 * whose items read "&lt;prefix&gt;_&lt;type&gt;:&lt;show&gt;" (e.g. "content_4:true"); items with another prefix
 * are skipped.
 */
public class DIYItem {
	private String typeString;
	private boolean show;

	public String getTypeString() {
		return typeString;
	}

	public boolean isShow() {
		return show;
	}

	/**
	 * @param listOnly leave out the web items (types 10 and 11), for screens that list stored or
	 *                 searched rows
	 * @param useShow  take each item's show flag from the configuration; false shows every item
	 */
	public static ArrayList<DIYItem> parseItemList(Context context, String listName, String prefix,
			boolean listOnly, boolean useShow) {
		ArrayList<DIYItem> items = new ArrayList<DIYItem>();
		// getIdentifier returns 0 when the array does not exist, which gives an empty list.
		int id = context.getResources().getIdentifier(listName, "array", context.getPackageName());
		if (id == 0) {
			return items;
		}
		for (String entry : context.getResources().getStringArray(id)) {
			if (!entry.startsWith(prefix + "_")) {
				continue;
			}
			// For "content_4:true" with prefix "content", parts is {"4", "true"}.
			String[] parts = entry.substring(prefix.length() + 1).split(":");
			DIYItem item = new DIYItem();
			item.typeString = parts[0].trim();
			// An item without ":" is shown. Any flag other than "true" (ignoring case) hides the
			// item.
			item.show = !useShow || parts.length < 2 || Boolean.parseBoolean(parts[1].trim());
			// The web types are dropped only after parsing, so their flags are still read.
			if (listOnly && ("10".equals(item.typeString) || "11".equals(item.typeString))) {
				continue;
			}
			items.add(item);
		}
		return items;
	}
}
