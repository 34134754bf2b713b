/*
 * Lists finished downloads and opens the tapped one in VideoActivity by its video name. Two local
 * broadcasts on the application's LocalBroadcastManager drive the list: "down_load_video_success"
 * redraws it, and DownloadControlActivity.DEL_DOWNLOAD_BROAD toggles delete mode. Both receivers
 * are registered in onCreateView and removed in onDestroyView. After every change, setNullView
 * swaps between the list and the empty placeholder based on the adapter count.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.activity.DownloadControlActivity;
import com.selnevo.app114.activity.VideoActivity;
import com.selnevo.app114.adapter.DownloadedAdapter;
import com.umeng.analytics.MobclickAgent;

public class DownloadedFragment extends BaseFragment{
	DownloadedAdapter mDownloadedAdapter;
	View view;
	ListView mListView;
	/**
	 * Only redraws from the adapter's current rows, then rechecks the empty state.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mDownloadedAdapter.notifyDataSetChanged();
			setNullView();
		}
	};
	
	/**
	 * Each broadcast flips delete mode, so a second broadcast returns the list to normal.
	 */
	BroadcastReceiver mDeleteModeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mDownloadedAdapter.setDel(!mDownloadedAdapter.isDel());
			mDownloadedAdapter.notifyDataSetChanged();
			setNullView();
		}
	};
	public static DownloadedFragment newInstance() {
		return new DownloadedFragment();
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.single_list_layout, null);
		mDownloadedAdapter = new DownloadedAdapter(getActivity());
		mListView = (ListView) view.findViewById(R.id.mlistview);
		mListView.setAdapter(mDownloadedAdapter);
		// The count check that follows makes the placeholder match the initial contents.
		mDownloadedAdapter.notifyDataSetChanged();
		setNullView();
		// 注册广播
		LocalBroadcastManager.getInstance(MoFangApplication.application).registerReceiver(
				mReceiver, new IntentFilter("down_load_video_success"));
		
		LocalBroadcastManager.getInstance(MoFangApplication.application).registerReceiver(
				mDeleteModeReceiver, new IntentFilter(DownloadControlActivity.DEL_DOWNLOAD_BROAD));
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the video name is passed to the player.
				Intent intent  = new Intent(getActivity(), VideoActivity.class);
				intent.putExtra("video_name", mDownloadedAdapter.getItem(position).getVideoName());
				startActivity(intent);
			}
		});
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DownloadedFragment ");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DownloadedFragment ");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(MoFangApplication.application).unregisterReceiver(mReceiver);
		LocalBroadcastManager.getInstance(MoFangApplication.application).unregisterReceiver(mDeleteModeReceiver);
	}
	/**
	 * Must run after onCreateView has set view and the adapter; an empty adapter hides the list
	 * and shows the download placeholder image.
	 */
	void setNullView(){
		if(mDownloadedAdapter.getCount() == 0){
			view.findViewById(R.id.null_layout).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			((ImageView) view.findViewById(R.id.null_image)).setImageResource(R.drawable.null_download);
		}else{
			view.findViewById(R.id.null_layout).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
}
