/*
 * Builds the right-side menu from a list of DIYItem entries. Each shown entry's numeric type
 * becomes an icon, a label and a click action, and each row is appended to a vertical container.
 * Most actions open a screen or an external target. Each action reports the click to the Google
 * Analytics tracker as an event and sets the tracker's content description. onResume and onPause
 * bracket the page for Umeng analytics, while onCreateView tags the tracker with the menu's own
 * description.
 */
package com.selnevo.app114.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.activity.AboutUsActivity;
import com.selnevo.app114.activity.CollectActivity;
import com.selnevo.app114.activity.DownloadControlActivity;
import com.selnevo.app114.activity.FeedbackActivity;
import com.selnevo.app114.activity.HistoryActivity;
import com.selnevo.app114.activity.RandomActivity;
import com.selnevo.app114.activity.SaoActivity;
import com.selnevo.app114.activity.SearchActivity;
import com.selnevo.app114.activity.WebViewActivity;
import com.selnevo.app114.entity.DIYItem;
import com.selnevo.app114.util.AdUtil;
import com.squareup.picasso.LruCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RightMenuFragment extends Fragment {
	
	LinearLayout mMenuLinearLayout;
	View view;

	/**
	 * The bundle is ignored; every instance starts with no arguments.
	 */
	public static RightMenuFragment newInstance(Bundle bundle) {
		return new RightMenuFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.right_menu_layout, null);
		mMenuLinearLayout = (LinearLayout) view.findViewById(R.id.right_menu);
		initRightMenu();
		// Fields set on the tracker apply to the hits sent after it, so this marks later hits as
		// coming from the menu until an action overwrites it.
		MoFangApplication.getGaTracker().set(Fields.CONTENT_DESCRIPTION, "右侧列表菜单");
		return view;
	}
	
	/**
	 * Adds one row per entry whose isShow is true, in list order, so the menu follows the list's
	 * order, not the case numbers. An empty list leaves the container as inflated.
	 */
	void initRightMenu(){
		// Runs on every onCreateView. Rows go into the freshly inflated container, so a recreated
		// view is not filled twice.
		ArrayList<DIYItem> mRightItemList = DIYItem.parseItemList(getActivity(), "right_item", "right", false, true);
		if(mRightItemList.size()>0){
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			for(int i=0;i<mRightItemList.size();i++){
				final DIYItem item = mRightItemList.get(i);
				if(!item.isShow()) continue;
				
				// The row is inflated without a parent and gets default layout params from the
				// container when addView runs.
				View v = inflater.inflate(R.layout.right_menu_item_layout, null);
				ImageView icon = (ImageView) v.findViewById(R.id.item_icon);
				TextView text = (TextView) v.findViewById(R.id.item_text);
				
				// These defaults stay for a type matched by no case from 1 to 12. The type string
				// must parse as an integer; otherwise Integer.valueOf throws NumberFormatException
				// and the menu is not built.
				int iconId = 0;
				int stringId = 0;
				OnClickListener mClickAction = null;
				// Type numbers map to actions: 1 SearchActivity, 2 a page in WebViewActivity, 3
				// SaoActivity, 4 AdUtil.showOffer, 5 the store listing, 6 HistoryActivity, 7
				// RandomActivity, 8 AboutUsActivity, 9 clearing the image cache, 10
				// FeedbackActivity, 11 CollectActivity, 12 DownloadControlActivity.
				switch(Integer.valueOf(item.getTypeString())){
				
				case 1:
					iconId = R.drawable.search_icon;
					stringId = R.string.right_line2;
					mClickAction = new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									SearchActivity.class);
							startActivity(intent);
							// Each action sends an event with a fixed category and action plus the
							// row's label. It then sets the content description to a fixed prefix,
							// the app name and the label, joined by underscores, so following hits
							// name the target the user chose.
							MoFangApplication.getGaTracker().send(MapBuilder.createEvent("右侧菜单列表",
							        "点击",
							        getString(R.string.right_line2),
							        null).build());
							MoFangApplication.getGaTracker().set(Fields.CONTENT_DESCRIPTION, "右侧列表_"+getString(R.string.app_name)+"_"+getString(R.string.right_line2));
						}
					};
					break;
					
				case 2:
					iconId = R.drawable.jingping_icon;
					stringId = R.string.right_line3;
					mClickAction = new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), WebViewActivity.class);
							// WebViewActivity reads the title from the "classes" extra and the
							// page address from the "url" extra.
							intent.putExtra("classes", getString(R.string.right_line3));
							intent.putExtra("url", "http://static.apps.example/recommand.aspx?typeid=2");
							startActivity(intent);
							MoFangApplication.getGaTracker().send(MapBuilder.createEvent("右侧菜单列表",
							        "点击",
							        getString(R.string.right_line3),
							        null).build());
							MoFangApplication.getGaTracker().set(Fields.CONTENT_DESCRIPTION, "右侧列表_"+getString(R.string.app_name)+"_"+getString(R.string.right_line3));
						}
					};
					break;
					
				case 3:
					iconId = R.drawable.movie2_icon;
					stringId = R.string.right_line4;
					mClickAction = new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), SaoActivity.class);
							startActivity(intent);
							MoFangApplication.getGaTracker().send(MapBuilder.createEvent("右侧菜单列表",
							        "点击",
							        getString(R.string.right_line4),
							        null).build());
							MoFangApplication.getGaTracker().set(Fields.CONTENT_DESCRIPTION, "右侧列表_"+getString(R.string.app_name)+"_"+getString(R.string.right_line4));
						}
					};
					break;
					
				case 4:
					iconId = R.drawable.heart_icon;
					stringId = R.string.right_line5;
					mClickAction = new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Unlike the other rows, this one tracks the click before acting, and
							// it builds a new AdUtil on each click.
							MoFangApplication.getGaTracker().send(MapBuilder.createEvent("右侧菜单列表",
							        "点击",
							        getString(R.string.right_line5),
							        null).build());
							MoFangApplication.getGaTracker().set(Fields.CONTENT_DESCRIPTION, "右侧列表_"+getString(R.string.app_name)+"_"+getString(R.string.right_line5));
							new AdUtil(getActivity()).showOffer();
						}
					};
					break;
					
				case 5:
					iconId = R.drawable.good_icon;
					stringId = R.string.right_line6;
					mClickAction = new OnClickListener() {

						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse("market://details?id="
									+ MoFangApplication.application.getPackageName());
							Intent marketIntent = new Intent(Intent.ACTION_VIEW,
									uri);
							// Starts the store in its own task instead of on top of this app's
							// back stack.
							marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(marketIntent);
							MoFangApplication.getGaTracker().send(MapBuilder.createEvent("右侧菜单列表",
							        "点击",
							        getString(R.string.right_line6),
							        null).build());
							MoFangApplication.getGaTracker().set(Fields.CONTENT_DESCRIPTION, "右侧列表_"+getString(R.string.app_name)+"_"+getString(R.string.right_line6));
						}
					};
					break;
					
				case 6:
					iconId = R.drawable.history_icon;
					stringId = R.string.right_line7;
					mClickAction = new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									HistoryActivity.class);
							startActivity(intent);
							MoFangApplication.getGaTracker().send(MapBuilder.createEvent("右侧菜单列表",
							        "点击",
							        getString(R.string.right_line7),
							        null).build());
							MoFangApplication.getGaTracker().set(Fields.CONTENT_DESCRIPTION, "右侧列表_"+getString(R.string.app_name)+"_"+getString(R.string.right_line7));
						}
					};
					break;
					
				case 7:
					iconId = R.drawable.random_icon;
					stringId = R.string.right_line8;
					mClickAction = new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									RandomActivity.class);
							startActivity(intent);
							MoFangApplication.getGaTracker().send(MapBuilder.createEvent("右侧菜单列表",
							        "点击",
							        getString(R.string.right_line8),
							        null).build());
							MoFangApplication.getGaTracker().set(Fields.CONTENT_DESCRIPTION, "右侧列表_"+getString(R.string.app_name)+"_"+getString(R.string.right_line8));
						}
					};
					break;
				
				case 8:
					iconId = R.drawable.about_us_icon;
					stringId = R.string.right_line9;
					mClickAction = new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									AboutUsActivity.class);
							startActivity(intent);
							MoFangApplication.getGaTracker().send(MapBuilder.createEvent("右侧菜单列表",
							        "点击",
							        getString(R.string.right_line9),
							        null).build());
							MoFangApplication.getGaTracker().set(Fields.CONTENT_DESCRIPTION, "右侧列表_"+getString(R.string.app_name)+"_"+getString(R.string.right_line9));
						}
					};
					break;
					
				case 9:
					iconId = R.drawable.clean_icon;
					stringId = R.string.right_line10;
					mClickAction = new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The cache is the application-wide instance, so clearing it here
							// drops the cached images of every screen.
							LruCache lruCache = MoFangApplication.imageCache;
							// Picasso's LruCache size is in bytes, so dividing by 1024 gives
							// kilobytes, and a result of 0 is shown as 1. For example, 2,500,000
							// bytes shows 2441 and 500 bytes shows 1. The number replaces "$var"
							// in the clear_done text.
							Toast.makeText(
									getActivity(),
									MoFangApplication.application.getString(
											R.string.clear_done).replace("$var",
											(lruCache.size() / 1024 == 0 ? 1 : lruCache.size() / 1024)
													+ ""),
									Toast.LENGTH_SHORT).show();
							// The size is read for the message before clearing; in the reverse
							// order the message would always show 1.
							lruCache.clear();
							MoFangApplication.getGaTracker().send(MapBuilder.createEvent("右侧菜单列表",
							        "点击",
							        getString(R.string.right_line10),
							        null).build());
							MoFangApplication.getGaTracker().set(Fields.CONTENT_DESCRIPTION, "右侧列表_"+getString(R.string.app_name)+"_"+getString(R.string.right_line10));
						}
					};
					break;
					
				case 10:
					iconId = R.drawable.feedback_icon;
					stringId = R.string.right_line11;
					mClickAction = new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									FeedbackActivity.class);
							startActivity(intent);
							MoFangApplication.getGaTracker().send(MapBuilder.createEvent("右侧菜单列表",
							        "点击",
							        getString(R.string.right_line11),
							        null).build());
							MoFangApplication.getGaTracker().set(Fields.CONTENT_DESCRIPTION, "右侧列表_"+getString(R.string.app_name)+"_"+getString(R.string.right_line11));
						}
					};
					break;
					
				case 11:
					iconId = R.drawable.collect;
					stringId = R.string.right_line12;
					mClickAction = new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									CollectActivity.class);
							startActivity(intent);
							MoFangApplication.getGaTracker().send(MapBuilder.createEvent("右侧菜单列表",
							        "点击",
							        getString(R.string.right_line12),
							        null).build());
							MoFangApplication.getGaTracker().set(Fields.CONTENT_DESCRIPTION, "右侧列表_"+getString(R.string.app_name)+"_"+getString(R.string.right_line12));
						}
					};
					break;
					
				case 12:
					iconId = R.drawable.download_icon;
					stringId = R.string.right_line13;
					mClickAction = new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									DownloadControlActivity.class);
							startActivity(intent);
							MoFangApplication.getGaTracker().send(MapBuilder.createEvent("右侧菜单列表",
							        "点击",
							        getString(R.string.right_line13),
							        null).build());
							MoFangApplication.getGaTracker().set(Fields.CONTENT_DESCRIPTION, "右侧列表_"+getString(R.string.app_name)+"_"+getString(R.string.right_line13));
						}
					};
					break;
				}
				
				icon.setImageResource(iconId);
				text.setText(stringId);
				v.setOnClickListener(mClickAction);
				// Rows are appended in the order they are built, beneath anything the layout
				// already holds in the container.
				mMenuLinearLayout.addView(v);
				
			}
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng pairs onPageStart with onPageEnd by page name, so both use the same literal.
		MobclickAgent.onPageStart("右侧列表菜单");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("右侧列表菜单");
	}

}
