package com.selnevo.app114.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Common base of the paged content list adapters, so one fragment can drive any content type.
 */
public abstract class BaseContentAdapter extends BaseAdapter {

	/**
	 * The rows now shown, in list order. The element type depends on the subclass.
	 */
	public abstract ArrayList<?> getData();

	/** Replaces the list (page 1). */
	public abstract void setData(ArrayList<?> data);

	/** Appends a further page. */
	public abstract void addData(ArrayList<?> data);
}
