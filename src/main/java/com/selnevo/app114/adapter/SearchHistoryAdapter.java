/*
 * Lists the application's search words, one per row. The list is read from MoFangApplication in
 * the constructor and again on every notifyDataSetChanged, so callers change the history through
 * the application and then only notify.
 */
package com.selnevo.app114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;

import java.util.ArrayList;

/** The search words kept by the application, the latest first; re-read on every change. */
public class SearchHistoryAdapter extends BaseAdapter {

	LayoutInflater inflater;
	ArrayList<String> words = new ArrayList<String>();

	public SearchHistoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		words = MoFangApplication.application.getSearchHistory();
	}

	@Override
	public void notifyDataSetChanged() {
		// Reloads first, so that getCount and getView see the new list when the view redraws.
		words = MoFangApplication.application.getSearchHistory();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public String getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused; only the word text is set again.
			convertView = inflater.inflate(R.layout.search_history_item, null);
		}
		((TextView) convertView.findViewById(R.id.search_word)).setText(words.get(position));
		return convertView;
	}
}
