/*
 * Builds a bottom tab bar of result pages for the keyword received in the "title" extra.
 * DIYItem.parseItemList supplies the items. For each item marked shown, a ContentFragment gets the
 * item's type and the keyword and is added hidden to the content container, and a tab button
 * labelled from MoFangApplication.bottomPicMap is added. Tapping a tab shows its fragment, hides
 * the rest and recolours the buttons. After setup, the first fragment is shown and its button
 * highlighted.
 */
package com.selnevo.app114.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.entity.DIYItem;
import com.selnevo.app114.fragment.ContentFragment;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity {
	
	/**
	 * Indexed like the parsed item list, so an item that is not shown leaves a null slot at its
	 * index.
	 */
	ContentFragment[] mSearchResultFragments;
	
	/**
	 * Reused for every change: setup and each tab tap begin a fresh transaction in this field
	 * before committing it.
	 */
	FragmentTransaction t;
	/**
	 * Holds one button per shown item, in item order.
	 */
	ArrayList<Button> buttons = new ArrayList<Button>();
	String titleString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);
		titleString = getIntent().getStringExtra("title");
		initBottom(this , (LinearLayout) findViewById(R.id.main_bottom));
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchResultActivity.this.finish();
			}
		});
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		setTitleTextView(R.string.search_result);
		MoFangApplication.getGaTracker().set("&cd", "搜索结果页面");
	}
	
	private void initBottom(final FragmentActivity context,LinearLayout bottomLayout){
		ArrayList<DIYItem> items = DIYItem.parseItemList(context, "content_item", "content" ,true,false);
		
		if(items.size() > 0){
			mSearchResultFragments = new ContentFragment[items.size()];
			t = context.getSupportFragmentManager().beginTransaction();
			LayoutInflater  inflater = LayoutInflater.from(context);
			for (int i = 0; i < items.size(); i++) {
				// A copy of the loop index captured by the click listener, tying each tab to its
				// fragment slot.
				final int j = i;
				DIYItem diyItem = items.get(i);
				String typeString = diyItem.getTypeString();
				
				if(diyItem.isShow()){
					View view = inflater.inflate(R.layout.content_bottom_text, null);
					Button button = (Button)view.findViewById(R.id.button);
					button.setText(MoFangApplication.bottomPicMap.get(diyItem.getTypeString())[2]);
					buttons.add(button);
					
					Bundle args = new Bundle();
					args.putString("type", typeString);
					args.putString("title", titleString);
					mSearchResultFragments[i] = ContentFragment.newInstance(args);
					
					t.add(R.id.content, mSearchResultFragments[i]);
					t.attach(mSearchResultFragments[i]);
					// Every fragment starts hidden, and a separate transaction below shows the
					// first one.
					t.hide(mSearchResultFragments[i]);
					
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							t = context.getSupportFragmentManager().beginTransaction();
							for (int k = 0; k < mSearchResultFragments.length; k++) {
								if(k == j){
									t.show(mSearchResultFragments[k]);
									buttons.get(k).setTextColor(getResources().getColor(R.color.main_bottom));
								}else{
									t.hide(mSearchResultFragments[k]);
									buttons.get(k).setTextColor(getResources().getColor(R.color.gray_text));
								}
							}
							// commitAllowingStateLoss lets the switch commit even after the
							// activity state has been saved, at the cost of the change being lost
							// on restore.
							t.commitAllowingStateLoss();
						}
					});
					// A weight of 1 for every tab gives each tab an equal share of the bar.
					bottomLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1));
				}
			}
			
			// Commits all adds and hides first, so the show in the next transaction acts on
			// fragments that have already been added.
			t.commitAllowingStateLoss();
			
			t = context.getSupportFragmentManager().beginTransaction();
			t.show(mSearchResultFragments[0]);
			t.commitAllowingStateLoss();
			buttons.get(0).setTextColor(getResources().getColor(R.color.main_bottom));
		}
	}
}
