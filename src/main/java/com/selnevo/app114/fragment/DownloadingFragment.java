/*
 * Lists videos still downloading, loaded from the application's download manager. A
 * "down_load_new_video" local broadcast reloads that list, and
 * DownloadControlActivity.DEL_DOWNLOAD_BROAD toggles delete mode. Both receivers are registered on
 * the application's LocalBroadcastManager in onCreateView and removed in onDestroyView.
 * setNullView swaps between the list and the empty placeholder after each change.
 */
package com.selnevo.app114.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.activity.DownloadControlActivity;
import com.selnevo.app114.adapter.DownloadAdapter;
import com.umeng.analytics.MobclickAgent;

public class DownloadingFragment extends BaseFragment {
	DownloadAdapter mDownloadAdapter;
	View view;
	ListView mListView;
	/**
	 * Each broadcast queries the manager again for the full downloading list.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the broadcast names a file, that name goes to the adapter along with the fresh
			// list; otherwise only the list is set.
			if (intent.hasExtra("file_name")) {
				mDownloadAdapter.setDownloadingVideos(MoFangApplication.application.manager
						.queryDownloadingVideos(), intent
						.getStringExtra("file_name"));
			} else {
				mDownloadAdapter
						.setDownloadingVideos(MoFangApplication.application.manager
								.queryDownloadingVideos());
			}
			setNullView();
		}
	};

	BroadcastReceiver mDeleteModeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Flips delete mode on each broadcast and redraws the rows.
			mDownloadAdapter.setDel(!mDownloadAdapter.isDel());
			mDownloadAdapter.notifyDataSetChanged();
			setNullView();
		}
	};
	public static DownloadingFragment newInstance() {
		return new DownloadingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.single_list_layout, null);
		mDownloadAdapter = new DownloadAdapter(getActivity());
		// The first query runs before the adapter is attached, so the list opens already filled.
		mDownloadAdapter.setDownloadingVideos(MoFangApplication.application.manager
				.queryDownloadingVideos());
		
		mListView = (ListView) view.findViewById(R.id.mlistview);
		mListView.setAdapter(mDownloadAdapter);
		// Placed after the adapter is attached, so the empty state reflects the initial query.
		setNullView();
		// 注册广播
		LocalBroadcastManager.getInstance(MoFangApplication.application)
				.registerReceiver(mReceiver,
						new IntentFilter("down_load_new_video"));
		LocalBroadcastManager.getInstance(MoFangApplication.application)
		.registerReceiver(mDeleteModeReceiver,
				new IntentFilter(DownloadControlActivity.DEL_DOWNLOAD_BROAD));
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DownloadingFragment ");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DownloadingFragment ");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(MoFangApplication.application).unregisterReceiver(mReceiver);
		LocalBroadcastManager.getInstance(MoFangApplication.application).unregisterReceiver(mDeleteModeReceiver);
	}
	/**
	 * Needs view and the adapter from onCreateView; a count of zero hides the list and shows the
	 * same placeholder image as the finished-downloads list.
	 */
	void setNullView(){
		if(mDownloadAdapter.getCount() == 0){
			view.findViewById(R.id.null_layout).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			((ImageView) view.findViewById(R.id.null_image)).setImageResource(R.drawable.null_download);
		}else{
			view.findViewById(R.id.null_layout).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
}
