/*
 * Shows one category of videos as a pull-to-refresh list that is loaded 20 items per page, with a
 * header pager of banners that turns every 5 seconds. onCreateView starts no load; rows arrive
 * when the user pulls or when a local "show_content_string" broadcast for this fragment's type
 * brings a new classes value. In that case the receiver resets to page 1, picks the sort, fetches
 * banners on a pool thread and starts a MediumTask. Fetched rows come back through listener, which
 * replaces or appends them and advances nowPage. Banner results reach the views through handler on
 * the main thread, and onDestroyView tears down both the receiver and the handler queue.
 */
package com.selnevo.app114.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.adapter.BaseContentAdapter;
import com.selnevo.app114.adapter.MVideoSingleListviewAdapter;
import com.selnevo.app114.adapter.VideoPagerAdapter;
import com.selnevo.app114.entity.VideoBannerBean;
import com.selnevo.app114.http.HttpClients;
import com.selnevo.app114.task.MediumTask;
import com.selnevo.app114.util.ThreadPoolUtils;
import com.selnevo.app114.widget.MyViewPager;
import com.selnevo.app114.widget.pulltorefresh.PullToRefreshBase;
import com.selnevo.app114.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SingleVideoFragment extends Fragment{
	View view;
	View headView;
	ProgressBar mLoadBar;
	PullToRefreshListView mPullToRefreshListView;
	ListView mListView;
	BaseContentAdapter mBaseContentAdapter;
	MediumTask.GetMediumTask mGetMediumTask;
	/**
	 * The category sent with each request. It starts empty, and the receiver acts only when a
	 * broadcast carries a value that differs from it, ignoring case, so a repeated broadcast for
	 * the same category triggers no reload.
	 */
	String classes = "";
	ArrayList<VideoBannerBean> beans;
	/**
	 * Stores the sort in both sortType and ownSortType, so the receiver can go back to this sort
	 * after a broadcast with id "2" has switched it to "5".
	 */
	public static SingleVideoFragment newInstance(String type,String sortType){
		SingleVideoFragment fragment=new SingleVideoFragment();
		fragment.type=type;
		fragment.sortType=sortType;
		fragment.ownSortType=sortType;
		return fragment;
	}
	
	String type;
	/**
	 * Defaults to "1" when not set; the receiver switches it to "5" when a broadcast carries id
	 * "2", and back to the fragment's own sort for any other id.
	 */
	public String sortType = "1";
	String ownSortType = "1";
	MyViewPager mViewPager;
	ImageView point0;
	ImageView point1;
	ImageView point2;
	ImageView point3;
	ImageView point4;
	/**
	 * Holds exactly five dots. The handler hides any dot whose index is at or past the banner
	 * count.
	 */
	ImageView[] pagerPointViews;
	VideoPagerAdapter pagerAdapter;
	
	/**
	 * Cleared while a finger is down or moving on the pager. The auto-advance message keeps
	 * rescheduling itself but skips turning the page while this is false.
	 */
	boolean isChangePage = true;
	LinearLayout pagerPointLayout;
	/**
	 * The 1-based page to request next. It goes up only after a non-empty result: a pull-down
	 * loads page 1, and 20 rows then set it to 2, so the next pull-up asks for page 2.
	 */
	int nowPage = 1;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.single_pull_list_layout, null);
		mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.content_list);
		// The adapter and the banner header both go on this inner ListView, not on the
		// pull-to-refresh wrapper.
		mListView = mPullToRefreshListView.getRefreshableView();
		mBaseContentAdapter = new MVideoSingleListviewAdapter(getActivity());
		mListView.setAdapter(mBaseContentAdapter);
		mLoadBar = (ProgressBar) view.findViewById(R.id.load_bar);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes listener replace the list instead of appending to it.
				nowPage = 1;
				mGetMediumTask = new MediumTask.GetMediumTask(getActivity(),listener,mLoadBar);
				mGetMediumTask.execute(new String[]{type,String.valueOf(nowPage),"20",sortType,classes,""});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses nowPage unchanged, since the last non-empty load already moved it to the
				// next page.
				mGetMediumTask = new MediumTask.GetMediumTask(getActivity(),listener,mLoadBar);
				mGetMediumTask.execute(new String[]{type,String.valueOf(nowPage),"20",sortType,classes,""});
				
			}
		});
		// Has to run after mListView is assigned, because the header is added to it.
		initHeadView(inflater);
		// The matching unregister is in onDestroyView, so the receiver lives only as long as the
		// view.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("show_content_string"));
		MoFangApplication.getGaTracker().set("&cd",getString(R.string.app_name)+"首页列表页"+type);
		return view;
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		
		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {
			if("最新视频".equalsIgnoreCase(classes)){
				if(msg.what == 1001){
					if(beans != null && beans.size()>0){
						mViewPager.setVisibility(View.VISIBLE);
						pagerPointLayout.setVisibility(View.VISIBLE);
						pagerAdapter.setBeans(beans);
						// With 3 banners, dots 0 to 2 are shown and dots 3 and 4 are hidden.
						for(int i = 0 ; i < 5;i++){
							if(i > beans.size()-1){
								pagerPointViews[i].setVisibility(View.GONE);
							}else{
								pagerPointViews[i].setVisibility(View.VISIBLE);
							}
						}
					}else{
						mViewPager.setVisibility(View.GONE);
						pagerPointLayout.setVisibility(View.GONE);
					}
					// Starts the auto-scroll loop, in place of the one before, even when there are
					// no banners; message 0 then repeats every 5000 ms and turns the page while
					// isChangePage is true.
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0, 5000);
				}else if(msg.what == 0){
					// When beans is null the tick does not reschedule, which ends the loop until
					// the next 1001.
					if(beans != null){
					if(isChangePage){
					// Wraps to the first banner after the last one: with 3 banners, item 2 goes to
					// 0 and item 1 goes to 2.
					mViewPager.setCurrentItem(mViewPager.getCurrentItem()==beans.size()-1?0:mViewPager.getCurrentItem()+1);
					}
					handler.sendEmptyMessageDelayed(0, 5000);
					}
			}
			}else{
				mViewPager.setVisibility(View.GONE);
				pagerPointLayout.setVisibility(View.GONE);
			}
		}
	};
	
	private void initHeadView(LayoutInflater inflater){
		headView = inflater.inflate(R.layout.single_video_head_viewpager, null);
		mViewPager = (MyViewPager) headView.findViewById(R.id.video_view_pager);
		pagerPointLayout = (LinearLayout) headView.findViewById(R.id.pager_point_layout);
		point0 = (ImageView) headView.findViewById(R.id.point_0);
		point1 = (ImageView) headView.findViewById(R.id.point_1);
		point2 = (ImageView) headView.findViewById(R.id.point_2);
		point3 = (ImageView) headView.findViewById(R.id.point_3);
		point4 = (ImageView) headView.findViewById(R.id.point_4);
		pagerPointViews=new ImageView[]{point0,point1,point2,point3,point4};
		pagerAdapter = new VideoPagerAdapter(getActivity());
		
		mListView.addHeaderView(headView);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Highlights the dot that matches getCurrentItem() and resets every other dot.
				for(int i = 0;i<pagerPointViews.length;i++){
					if(i == mViewPager.getCurrentItem()){
						pagerPointViews[i].setImageResource(R.drawable.mf_icon_point_down);
					}else{
						pagerPointViews[i].setImageResource(R.drawable.mf_icon_point_up);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Returns false so the pager still handles the swipe itself; the listener only pauses
		// auto-advance. Any action other than down or move, such as a cancel, turns auto-advance
		// back on.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					isChangePage = false;
					break;
				case MotionEvent.ACTION_UP:
					isChangePage = true;
					break;
				case MotionEvent.ACTION_MOVE:
					isChangePage = false;
					break;
					default:isChangePage = true;
						break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Reacts only when the broadcast has classes, type and id extras, the type matches this
	 * fragment's type and classes differs from the current one. Other fragments' broadcasts
	 * therefore leave this one alone.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.hasExtra("classes") && !classes.equalsIgnoreCase(intent.getStringExtra("classes")) && intent.hasExtra("type") && intent.getStringExtra("type").equalsIgnoreCase(type) && intent.hasExtra("id")){
				classes = intent.getStringExtra("classes");
				// The banner download blocks, so it runs on the pool. beans is replaced only for
				// the "最新视频" class, but 1001 is posted either way so the handler can show or hide
				// the header.
				ThreadPoolUtils.execute(new Runnable() {
					
					@Override
					public void run() {
						if("最新视频".equalsIgnoreCase(classes)){
						 beans = VideoBannerBean.parseVideoBannerBeans(HttpClients.doGetBytes(MoFangApplication.application.getString(R.string.base_native_url_head)+"app/banner"+MoFangApplication.application.getString(R.string.topic_id)+".xml"));
						}
						handler.sendEmptyMessage(1001);
					}
				});
				nowPage = 1;
				String id = intent.getStringExtra("id");
				// An id of "2" forces sort "5"; any other id brings back the sort given to
				// newInstance.
				if(id.equalsIgnoreCase("2")){
					sortType = "5";
				}else{
					sortType = ownSortType;
				}
				mGetMediumTask = new MediumTask.GetMediumTask(getActivity(),listener,mLoadBar);
				mGetMediumTask.execute(new String[]{type,String.valueOf(nowPage),"20",sortType,classes,""});
			}
		}
	};
	
	/**
	 * Page 1 replaces the list and scrolls to the top, later pages append, and only a non-empty
	 * result moves nowPage on. An empty page 1 still clears the list, while an empty later page
	 * shows the no-more toast.
	 */
	MediumTask.OnGetDataListener listener = new MediumTask.OnGetDataListener() {
		
		@Override
		public void onGetData(ArrayList<?> data) {
			// A null result is treated as a network failure. Either result ends the refresh
			// animation.
			mPullToRefreshListView.onRefreshComplete();
			if(data!=null){
				if(data.size()>0){
					if(nowPage==1){
						mBaseContentAdapter.setData(data);
						mListView.setSelection(0);
					}else{
						mBaseContentAdapter.addData(data);
					}
					nowPage++;
				}else{
					if(nowPage == 1){
						mBaseContentAdapter.setData(data);
					}else{
						Toast.makeText(MoFangApplication.application, R.string.no_more, Toast.LENGTH_SHORT).show();
					}
				}
				
			}else{
				Toast.makeText(MoFangApplication.application, R.string.no_network, Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Appending type gives each category its own page name in the stats; onPause ends the same
		// name.
		MobclickAgent.onPageStart("SingleVideoFragment"+type); //统计页面
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SingleVideoFragment"+type);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		// Drops pending ticks and 1001 messages so that none of them touches the views after they
		// are destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
