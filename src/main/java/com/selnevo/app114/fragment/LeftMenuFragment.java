/*
 * Fills the left menu with the topics of one type whose isRSS is "true", and sends the chosen one
 * to the tab as "show_content_string". The type arrives only by a BoardActivity broadcast, so the
 * list stays empty and edit does nothing until then. load reads the topics, restores the row last
 * chosen for the type from showCountMap and, when asked, calls show; show records and marks the
 * row and broadcasts its title, id and link.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.activity.BoardActivity;
import com.selnevo.app114.activity.RssActivity;
import com.selnevo.app114.adapter.LeftMenuAdapter;
import com.selnevo.app114.entity.Topic;

import java.util.HashMap;
import java.util.Map;

/**
 * The left menu: the subscribed topics of the current tab's type. Choosing one (or a new type)
 * broadcasts "show_content_string" so the tab loads that category; "edit" opens the
 * subscriptions (RssActivity), whose result the board answers with "user_login_success".
 */
public class LeftMenuFragment extends Fragment {

	/** Per type, the row chosen last. */
	public static Map<String, Integer> showCountMap = new HashMap<String, Integer>();

	/** The request code the board answers with the reload broadcast but no login toast. */
	public static final int RSS_REQUEST = 1086;

	ListView mListView;
	LeftMenuAdapter mLeftMenuAdapter;
	/**
	 * Null until the first SHOW_COUNT_STRING broadcast sets it; load and the edit button return
	 * early while it is null.
	 */
	String type;

	/**
	 * The bundle is not read; the type comes only by broadcast.
	 */
	public static LeftMenuFragment newInstance(Bundle bundle) {
		return new LeftMenuFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.left_menu_layout, null);
		mListView = (ListView) view.findViewById(R.id.left_list);
		mLeftMenuAdapter = new LeftMenuAdapter(getActivity(), true);
		mListView.setAdapter(mLeftMenuAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				show(position, true);
			}
		});
		view.findViewById(R.id.left_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == null) return;
				Intent intent = new Intent(getActivity(), RssActivity.class);
				intent.putExtra("count", type);
				// Started from the activity, not the fragment, so the result reaches the
				// activity's onActivityResult with RSS_REQUEST.
				getActivity().startActivityForResult(intent, RSS_REQUEST);
			}
		});
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
				new IntentFilter(BoardActivity.LEFT_MENU_BROAD_STRING));
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			// A new type or a login reloads and sends the chosen topic to the tab; opening the
			// menu only refreshes the list and its mark, without sending.
			if (BoardActivity.SHOW_COUNT_STRING.equals(action)) {
				type = intent.getStringExtra("count");
				load(true);
			} else if (BoardActivity.USER_LOGIN_SUCCESS.equals(action)) {
				load(true);
			} else if (BoardActivity.SHOW_LEFT_STRING.equals(action) && intent.getBooleanExtra("open", false)) {
				load(false);
			}
		}
	};

	/** Lists the subscribed topics of the type; with send, the chosen one is shown in the tab. */
	void load(boolean send) {
		if (type == null) return;
		mLeftMenuAdapter.setTopics(MoFangApplication.application.manager.queryTopicByTypeidAndRss(type, "true"));
		Integer chosen = showCountMap.get(type);
		// Falls back to the first row when the type has no saved row or the list has shrunk: with
		// 3 topics and a saved row of 5, row 0 is used.
		int position = chosen == null || chosen >= mLeftMenuAdapter.getCount() ? 0 : chosen;
		mLeftMenuAdapter.setSelectItem(position);
		// show reads the topic at the position, so it is called only when the list has at least
		// one row.
		if (send && mLeftMenuAdapter.getCount() > 0) {
			show(position, false);
		}
	}

	void show(int position, boolean close) {
		showCountMap.put(type, position);
		mLeftMenuAdapter.setSelectItem(position);
		Topic topic = mLeftMenuAdapter.getItem(position);
		Intent intent = new Intent("show_content_string");
		intent.putExtra("classes", topic.getTitle());
		intent.putExtra("type", type);
		intent.putExtra("id", topic.getId());
		// The extra is absent, not empty, for a topic without a link.
		if (topic.getLink() != null && topic.getLink().length() > 0) {
			intent.putExtra("link", topic.getLink());
		}
		// Only a tap adds close; a load sends without it.
		if (close) {
			intent.putExtra("close", true);
		}
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
}
