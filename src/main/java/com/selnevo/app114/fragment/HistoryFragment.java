/*
 * Shows the stored rows of one type and kind in a list, with an empty-state view when there are
 * none. newInstance sets type and kind straight on the fields, and onCreateView picks the adapter
 * for the type and registers for "del_history_string". load then reads the rows from the store
 * each time the fragment resumes and on each such broadcast.
 */
package com.selnevo.app114.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.adapter.BaseContentAdapter;
import com.selnevo.app114.adapter.MNewListviewAdapter;
import com.selnevo.app114.adapter.MPictureListviewAdapter;
import com.selnevo.app114.adapter.MVideoListviewAdapter;
import com.selnevo.app114.adapter.MpartListAdapter;

/**
 * The stored rows of one content type and kind ("history" or "favrate"), shown with that type's
 * list adapter; reloaded when shown and on "del_history_string".
 */
public class HistoryFragment extends Fragment {

	String type;
	String kind;
	BaseContentAdapter mAdapter;
	View mNullView;

	public static HistoryFragment newInstance(String type, String kind) {
		HistoryFragment fragment = new HistoryFragment();
		fragment.type = type;
		fragment.kind = kind;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.history_fragment_layout, null);
		mNullView = view.findViewById(R.id.history_null);
		// Type "1" gets the news adapter, "2" the album one and "6" the parts one; every other
		// type, null included, falls to the video adapter.
		if ("1".equals(type)) {
			mAdapter = new MNewListviewAdapter(getActivity());
		} else if ("2".equals(type)) {
			mAdapter = new MPictureListviewAdapter(getActivity());
		} else if ("6".equals(type)) {
			mAdapter = new MpartListAdapter(getActivity());
		} else {
			mAdapter = new MVideoListviewAdapter(getActivity());
		}
		((ListView) view.findViewById(R.id.history_list)).setAdapter(mAdapter);
		// Registered with each new view and unregistered in onDestroyView, so a fragment whose
		// view is rebuilt holds one registration at a time.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
				new IntentFilter("del_history_string"));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		load();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	void load() {
		mAdapter.setData(MoFangApplication.application.manager.queryHistory(type, kind));
		// The empty view shows only when the query gave no rows, and is hidden again once a reload
		// brings some.
		mNullView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			load();
		}
	};
}
