/*
 * Takes a keyword, records it in the application's search history and opens SearchResultActivity
 * with the keyword as the "title" extra. The history list uses SearchHistoryAdapter, which this
 * screen only refreshes through notifyDataSetChanged after history is added to or cleared. Tapping
 * a history entry opens the same result screen with that entry. Each search, history tap and clear
 * is also sent as an analytics event.
 */
package com.selnevo.app114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.adapter.SearchHistoryAdapter;

public class SearchActivity extends BaseActivity{
	
	EditText mSearchEditText;
	Button mSearchOkButton;
	ListView mSearchListView;
	
	SearchHistoryAdapter mSearchHistoryAdapter;
	
	Button mClearnHisButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		
		mSearchEditText = (EditText) findViewById(R.id.search_text);
		mSearchOkButton = (Button) findViewById(R.id.search_ok);
		mSearchListView = (ListView) findViewById(R.id.search_history);
		mSearchHistoryAdapter = new SearchHistoryAdapter(this);
		mSearchListView.setAdapter(mSearchHistoryAdapter);
		mClearnHisButton = (Button)findViewById(R.id.clearn_history);
		
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		
		mSearchOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming means a keyword made only of spaces counts as empty and gets the toast
				// instead of a search.
				String keyword = mSearchEditText.getText().toString().trim();
				if(keyword.length() > 0){
					// History is stored before the result screen starts, and the adapter is
					// refreshed afterwards so the new entry is listed when the user comes back.
					MoFangApplication.application.addSearchHistory(keyword);
					Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
					intent.putExtra("title",keyword);
					startActivity(intent);
					mSearchHistoryAdapter.notifyDataSetChanged();
					MoFangApplication.getGaTracker().send(MapBuilder
						      .createEvent("搜索页面",     // Event category (required)
						                   "点击",  // Event action (required)
						                   keyword,   // Event label
						                   null)            // Event value
						      .build());
				}else{
					Toast.makeText(SearchActivity.this, R.string.search_not_null, Toast.LENGTH_SHORT).show();
				}
			}
		});
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
				// The adapter's item at the tapped position becomes the keyword, and tapping
				// history does not add that keyword to history again.
				intent.putExtra("title",mSearchHistoryAdapter.getItem(position));
				startActivity(intent);
				MoFangApplication.getGaTracker().send(MapBuilder
					      .createEvent("搜索页面",     // Event category (required)
					                   "点击",  // Event action (required)
					                   mSearchHistoryAdapter.getItem(position),   // Event label
					                   null)            // Event value
					      .build());
			}
		});
		mClearnHisButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the stored history and then refreshes the adapter, which would otherwise
				// keep showing the old rows.
				MoFangApplication.application.clearnSearchHis();
				mSearchHistoryAdapter.notifyDataSetChanged();
				MoFangApplication.getGaTracker().send(MapBuilder
					      .createEvent("搜索页面",     // Event category (required)
					                   "点击",  // Event action (required)
					                   "清除历史",   // Event label
					                   null)            // Event value
					      .build());
			}
		});
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
		setTitleTextView(R.string.right_line2);
		
		// Asks the adapter to redraw once before the screen shows, matching the refresh done after
		// each history change.
		mSearchHistoryAdapter.notifyDataSetChanged();
		
		// Sets the tracker's "&cd" field for this screen, and later hits from the shared tracker
		// carry that value until another screen sets it.
		MoFangApplication.getGaTracker().set("&cd", "搜索页面");
	}
}
