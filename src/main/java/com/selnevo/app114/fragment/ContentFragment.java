/*
 * Shows one content feed picked by a type string, or a plain web view for types "10" and "11".
 * onAttach picks the list adapter by type. onCreateView then builds either the web view or a
 * pull-to-refresh list whose refreshes start MediumTask.GetMediumTask jobs; the shared listener
 * fills the adapter page by page and tracks the page in nowPage. A local "show_content_string"
 * broadcast changes the category and reloads from page 1. For type "4", a banner pager header is
 * filled by a background download and auto-advanced by handler messages, and all of this is torn
 * down in onDestroyView.
 */
package com.selnevo.app114.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.adapter.BaseContentAdapter;
import com.selnevo.app114.adapter.MNewListviewAdapter;
import com.selnevo.app114.adapter.MPictureListviewAdapter;
import com.selnevo.app114.adapter.MVideoListviewAdapter;
import com.selnevo.app114.adapter.MpartListAdapter;
import com.selnevo.app114.adapter.VideoPagerAdapter;
import com.selnevo.app114.entity.MNewContentItem;
import com.selnevo.app114.entity.VideoBannerBean;
import com.selnevo.app114.http.HttpClients;
import com.selnevo.app114.task.MediumTask;
import com.selnevo.app114.util.NetUtil;
import com.selnevo.app114.util.ThreadPoolUtils;
import com.selnevo.app114.widget.MovePicView;
import com.selnevo.app114.widget.MyViewPager;
import com.selnevo.app114.widget.pulltorefresh.PullToRefreshBase;
import com.selnevo.app114.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ContentFragment extends BaseFragment {
	/**
	 * Current category, sent as the fifth task argument; empty until a broadcast sets it.
	 */
	String classes = "";
	String title = "";
	String picIdHead = "";
	/**
	 * Next page to request, starting at 1; the listener raises it after each non-empty result, so
	 * a pull-up asks for the page after the last one shown.
	 */
	int nowPage = 1;
	/**
	 * Sort code sent as the fourth task argument; the receiver sets it to "5" or "1".
	 */
	public String sortType = "1";
	ArrayList<MNewContentItem> newsContentItems = new ArrayList<MNewContentItem>();
	/**
	 * Content kind as a numeric string; onAttach treats null as "1".
	 */
	String type;
	View view;
	BaseContentAdapter mBaseContentAdapter;
	PullToRefreshListView mPullToRefreshListView;
	ListView mListView;
	ProgressBar mLoadBar;
	TextView mNullTextView;
	MediumTask.GetMediumTask mGetMediumTask;
	WebView mWebViewCountent;
	ImageView mainWebViewBack;
	/**
	 * Sets type directly on the new instance; title stays empty.
	 */
	public static ContentFragment newInstance(String type) {
		ContentFragment fragment = new ContentFragment();
		fragment.type = type;
		return fragment;
	}
	
	/**
	 * Bundle.getString gives null for an absent key, so type or title may end up null.
	 */
	public static ContentFragment newInstance(Bundle bundle) {
		ContentFragment fragment = new ContentFragment();
		fragment.type = bundle.getString("type");
		fragment.title = bundle.getString("title");
		return fragment;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// "1", "2", "4" and "6" each get their own adapter; any other number, such as "10" or
		// "11", leaves mBaseContentAdapter null, and a non-numeric type makes Integer.valueOf
		// throw NumberFormatException.
		switch (Integer.valueOf(type == null ? "1" : type)) {
		case 1:
			mBaseContentAdapter = new MNewListviewAdapter(activity);
			break;

		case 2:
			mBaseContentAdapter = new MPictureListviewAdapter(activity);
			break;
		case 4:
			mBaseContentAdapter = new MVideoListviewAdapter(activity);
			break;
		case 6:
			mBaseContentAdapter = new MpartListAdapter(activity);
			break;
		}
	}
	RelativeLayout itemContentRelativeLayout;
	RelativeLayout mNomalRelativeLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.content_fragment_layout, null);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.content_list);
		mNullTextView = (TextView) view
				.findViewById(R.id.list_null);
		mListView = mPullToRefreshListView.getRefreshableView();
		mNomalRelativeLayout = (RelativeLayout) view.findViewById(R.id.nomal_content);
		itemContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.item_content);
		mWebViewCountent = (WebView) view.findViewById(R.id.webview_content);
		mainWebViewBack = (ImageView) view.findViewById(R.id.webview_content_back);

		// setLayerType exists only from API 11, so this check keeps older devices from calling it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebViewCountent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
		
		// Web types show only the web view and its back button; no list adapter or refresh
		// listener is set up for them.
		if("10".equalsIgnoreCase(type) || "11".equalsIgnoreCase(type) ){
			mNomalRelativeLayout.setVisibility(View.GONE);
			mWebViewCountent.setVisibility(View.VISIBLE);
			itemContentRelativeLayout.setVisibility(View.GONE);
			mainWebViewBack.setVisibility(View.VISIBLE);
			mWebViewCountent.setWebViewClient(client);
			NetUtil.initWebView(mWebViewCountent);
			mainWebViewBack.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Goes back only when the web view has history; otherwise the tap does
					// nothing.
					if(mWebViewCountent.canGoBack()){
						mWebViewCountent.goBack();
					}
				}
			});
	    }else{
	    	mNomalRelativeLayout.setVisibility(View.VISIBLE);
			mWebViewCountent.setVisibility(View.GONE);
			itemContentRelativeLayout.setVisibility(View.GONE);
			mainWebViewBack.setVisibility(View.GONE);
	    	mListView.setAdapter(mBaseContentAdapter);
			// mLoadBar is assigned only on the list path; every task below receives it.
			mLoadBar = (ProgressBar) view.findViewById(R.id.load_bar);
			mPullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Resetting to page 1 makes the listener replace the rows instead of
							// appending them.
							nowPage = 1;
							
							// Task arguments, in order: type, page number, page size "20", sort
							// code, category, title.
							mGetMediumTask = new MediumTask.GetMediumTask(
									ContentFragment.this.getActivity(), listener, mLoadBar);
							mGetMediumTask
									.execute(new String[] { type,
											String.valueOf(nowPage),
											"20",
											sortType, classes , title});
						}
		
						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// nowPage is left as is here, because the listener already advanced it
							// past the last page loaded.
							mGetMediumTask = new MediumTask.GetMediumTask(
									ContentFragment.this.getActivity(), listener, mLoadBar);
							mGetMediumTask
									.execute(new String[] { type,
											String.valueOf(nowPage),
											"20",
											sortType, classes , title}); 
						}
		
					});
			}
		// The video feed gets a banner header; this must come after mListView is assigned, because
		// the header is added to it.
		if("4".equalsIgnoreCase(type)){
			initHeadView(inflater);
		}
		
		// 注册广播
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver, new IntentFilter("show_content_string"));
		
		// Sets the "&cd" screen name that later tracker hits carry, including the app view sent by
		// BaseFragment.onStart.
		MoFangApplication.getGaTracker().set("&cd", getString(R.string.app_name) + "首页列表页" + type);
		return view;
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		// Acts only on a broadcast that has an id, a type equal to this fragment's type, and a
		// category different from the current one, so choosing the same category again is ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("classes")
					&& !classes.equalsIgnoreCase(intent.getStringExtra("classes"))
					&& intent.hasExtra("type")
					&& intent.getStringExtra("type").equalsIgnoreCase(type)
					&& intent.hasExtra("id")) {
				// Web types load the given link, or the bundled error page when there is none, and
				// return before classes is stored; a repeat of the same broadcast is therefore
				// handled again.
				if("10".equalsIgnoreCase(type) || "11".equalsIgnoreCase(type)){
					String url = intent.hasExtra("link")?intent.getStringExtra("link"):"file:///android_asset/error.html";
					NetUtil.loadUrl(mWebViewCountent, url);
					return;
				}
				// Stored before the background job and the request so that both use the new
				// category.
				classes = intent.getStringExtra("classes");
				if("4".equalsIgnoreCase(type)){
					// The banner XML is downloaded only for the "最新视频" category, but message 1001
					// is posted either way, so the handler can show or hide the banner.
					ThreadPoolUtils.execute(new Runnable() {
						@Override
						public void run() {
							if("最新视频".equalsIgnoreCase(classes)){
								byte[] bytes = HttpClients.doGetBytes(MoFangApplication.application.getString(R.string.base_native_url_head) + "app/banner"+MoFangApplication.application.getString(R.string.topic_id)+".xml");
								beans = VideoBannerBean.parseVideoBannerBeans(bytes);
							}
							handler.sendEmptyMessage(1001);
						}
					});
				}
				nowPage = 1;
				// An id of "2" switches sorting to "5"; any other category sorts by "1" again.
				if(intent.getStringExtra("id").equalsIgnoreCase("2")){
					sortType = "5";
				}else{
					sortType = "1";
				}
				
				// Unlike the pull refreshes, this request sends an empty title.
				mGetMediumTask = new MediumTask.GetMediumTask(
						ContentFragment.this.getActivity(), listener, mLoadBar);
				mGetMediumTask
						.execute(new String[] { type,
								String.valueOf(nowPage),
								"20",
								sortType, classes , ""});
			}
		}
	};
	/**
	 * Gets null on failure, an empty list when there is nothing more, or rows. For example, page 1
	 * with 20 rows calls setData, scrolls to the top and sets nowPage to 2; a pull-up then fetches
	 * page 2, appends it and sets nowPage to 3; an empty page 3 only shows "no more" and leaves
	 * nowPage at 3.
	 */
	MediumTask.OnGetDataListener listener = new MediumTask.OnGetDataListener() {
		@Override
		public void onGetData(ArrayList<?> data) {
			// Stops the refresh indicator first, whatever the outcome.
			mPullToRefreshListView.onRefreshComplete();
			if (data != null) {
				if (data.size() > 0 ) {
					view.findViewById(R.id.null_layout)
							.setVisibility(View.GONE);
					if (nowPage == 1) {
						mBaseContentAdapter.setData(data);
						mListView.setSelection(0);
					} else {
						mBaseContentAdapter.addData(data);
					}
					nowPage++;
				} else {
					if (nowPage == 1) {
						// An empty first page still replaces the rows, which clears the previous
						// category's items before the placeholder is shown.
						mBaseContentAdapter.setData(data);
						view.findViewById(R.id.null_layout)
								.setVisibility(View.VISIBLE);
						mNullTextView.setText(R.string.no_content);
						// The "nothing found" search event is sent only when a search title is
						// set.
						if (title != null && title.length() > 0) {
							MoFangApplication.getGaTracker().send(MapBuilder.createEvent("搜索详情结果", "我们没有", title, null).build());
						}
					}else {
						Toast.makeText(MoFangApplication.application, R.string.no_more, Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(MoFangApplication.application, R.string.no_network, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Load errors swap in the bundled error page. Every link is routed through NetUtil.loadUrl in
	 * this same view, and returning true stops the WebView from loading it a second time.
	 */
	WebViewClient client = new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.loadUrl("file:///android_asset/error.html");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			NetUtil.loadUrl(mWebViewCountent, url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	};
	View headView;
	MyViewPager mViewPager;
	LinearLayout pagerPointLayout;
	ImageView point0;
	ImageView point1;
	ImageView point2;
	ImageView point3;
	ImageView point4;
	
	/**
	 * Five indicator dots, so the banner can show at most five dots.
	 */
	ImageView[] pagerPointViews;
	
	VideoPagerAdapter pagerAdapter;
	ArrayList<VideoBannerBean> beans = new ArrayList<VideoBannerBean>();
	ArrayList<MovePicView> movePicViews;
	/**
	 * Builds the banner header and its listeners; only called for type "4".
	 */
	private void initHeadView(LayoutInflater inflater){
		
		headView = inflater.inflate(R.layout.video_head_viewpager, null);
		mViewPager = (MyViewPager) headView.findViewById(R.id.video_view_pager);
		pagerPointLayout = (LinearLayout) headView.findViewById(R.id.pager_point_layout);
		point0 = (ImageView) headView.findViewById(R.id.point_0);
		point1 = (ImageView) headView.findViewById(R.id.point_1);
		point2 = (ImageView) headView.findViewById(R.id.point_2);
		point3 = (ImageView) headView.findViewById(R.id.point_3);
		point4 = (ImageView) headView.findViewById(R.id.point_4);
		pagerPointViews = new ImageView[]{point0,point1,point2,point3,point4};
		
		pagerAdapter = new VideoPagerAdapter(getActivity());
		
		mListView.addHeaderView(headView);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Highlights the dot whose index matches the pager's current item and resets all
				// the others.
				for(int i = 0;i<pagerPointViews.length;i++){					
					if(i ==mViewPager.getCurrentItem()){
						pagerPointViews[i].setImageResource(R.drawable.mf_icon_point_down);
					}else{
						pagerPointViews[i].setImageResource(R.drawable.mf_icon_point_up);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});
		// Pauses auto-advance while a finger is down or moving and resumes it on release or any
		// other action; returning false leaves swiping to the pager.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isChangePage =false;
					break;

				case MotionEvent.ACTION_UP:
					isChangePage =true;	
					break;
				case MotionEvent.ACTION_MOVE:
					isChangePage =false;	
					break;
				default:
					isChangePage =true;
					break;
				}
				
				return false;
			}
			
		});
	}
	/**
	 * Checked by the auto-advance message; cleared while the banner is being touched.
	 */
	boolean isChangePage = true ;
	
	/**
	 * Handles message 1001 from the banner download and message 0 from the 5-second timer. Both
	 * work only while the category is "最新视频"; any other category hides the banner and stops
	 * rescheduling, which ends the timer.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if("最新视频".equalsIgnoreCase(classes)){
				if(msg.what == 1001){
					if(beans!=null && beans.size()>0){
						mViewPager.setVisibility(View.VISIBLE);
						pagerPointLayout.setVisibility(View.VISIBLE);
						pagerAdapter.setBeans(beans);
						
						
						// Shows dot i only when a bean exists for it; for example, with 3 beans
						// dots 0 to 2 are shown and dots 3 and 4 are hidden.
						for(int i = 0 ;i<5;i++){
							if(i>beans.size()-1){
								pagerPointViews[i].setVisibility(View.GONE);
							}else{
								pagerPointViews[i].setVisibility(View.VISIBLE);
							}
						}
					}else{
						mViewPager.setVisibility(View.GONE);
						pagerPointLayout.setVisibility(View.GONE);

					}
					// Each 1001 message starts the 5-second auto-advance chain anew, in place of
					// the one before.
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0, 5000);
				}else if(msg.what == 0 && beans!=null){
					// Advances one page while no finger holds it, and wraps from the last bean back
					// to 0. For example, with 3 beans the pages go 0, 1, 2, 0.
					if(isChangePage) mViewPager.setCurrentItem(mViewPager.getCurrentItem()==beans.size()-1?0:mViewPager.getCurrentItem()+1);
					// Reschedules even when a touch blocked the advance, so the check runs again 5
					// seconds later.
					handler.sendEmptyMessageDelayed(0, 5000);
				}
			}else{
				mViewPager.setVisibility(View.GONE);
				pagerPointLayout.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Page names include the type, so each feed is counted separately.
		MobclickAgent.onPageStart("ContentFragment " + type); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContentFragment " + type);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration made in onCreateView and drops all pending handler messages,
		// which stops the banner timer along with the view.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When a non-web search feed is shown again with an empty adapter and a non-empty title,
		// it loads at the current nowPage with an empty category.
		if(!type.equalsIgnoreCase("10") && !type.equalsIgnoreCase("11") && !hidden && mBaseContentAdapter.getCount() == 0 && !title.equalsIgnoreCase("")){
			mGetMediumTask = new MediumTask.GetMediumTask(
					ContentFragment.this.getActivity(), listener, mLoadBar);
			mGetMediumTask.execute(new String[] { type,
					String.valueOf(nowPage),
					"20",
					sortType, "" , title});
		}
	}
}
