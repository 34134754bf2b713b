package com.selnevo.app114.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news item with its page: the list item and the blocks of its text and pictures.
 */
public class MNewContent implements Serializable {
	private MNew mNew;
	/**
	 * Starts as an empty list, so getItems is never null unless setItems is given null.
	 */
	private ArrayList<MNewContentItem> items = new ArrayList<MNewContentItem>();

	public MNew getmNew() {
		return mNew;
	}

	public void setmNew(MNew mNew) {
		this.mNew = mNew;
	}

	public ArrayList<MNewContentItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<MNewContentItem> items) {
		this.items = items;
	}
}
