/*
 * Shows a scan screen whose button opens CaptureActivity for a result. A result that starts with
 * "http" is saved as the scan history and opened in NewsViewActivity, while a missing or non-http
 * result shows an error toast. On creation the stored history string is split at its first "http":
 * the text before it is shown, and tapping the row opens the text from "http" onwards.
 */
package com.selnevo.app114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;

import java.text.SimpleDateFormat;

public class SaoActivity extends BaseActivity{
	
	TextView mSaoHisTextView;
	String saoHisString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sao_layout);
		setTitleTextView(R.string.right_line4);
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.sao_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SaoActivity.this,CaptureActivity.class);
				// Request code 1000 is what onActivityResult checks for, and results with any
				// other code are ignored there.
				startActivityForResult(intent, 1000);
			}
		});
		
		//扫描记录、
		saoHisString = MoFangApplication.application.getSaoHis();
		// A null or empty history hides the row, so the substring calls below only run on a stored
		// value.
		if(saoHisString != null && !saoHisString.equalsIgnoreCase("")){
			findViewById(R.id.sao_his_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.sao_his_layout).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SaoActivity.this,NewsViewActivity.class);
					intent.putExtra("url", saoHisString.substring(saoHisString.indexOf("http")));
					intent.putExtra("show", false);
					startActivity(intent);
				}
			});
			mSaoHisTextView = (TextView)findViewById(R.id.new_content);
			// The stored value is the formatted time followed directly by the URL, so this shows
			// only the time prefix, which is the 16-character "yyyy-MM-dd HH:mm" text.
			mSaoHisTextView.setText(saoHisString.substring(0,saoHisString.indexOf("http")));
		}else{
			findViewById(R.id.sao_his_layout).setVisibility(View.GONE);
		}
		
		MoFangApplication.getGaTracker().set("&cd", "扫描1页面");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode ==1000){
			if(data != null && data.hasExtra("result") && data.getStringExtra("result").startsWith("http")){
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
				// The time text is joined to the URL with no separator, and the split in onCreate
				// relies on the URL starting with "http".
				MoFangApplication.application.setSaoHisSp(sdf.format(System.currentTimeMillis())+data.getStringExtra("result"));
				
				Intent intent = new Intent(this,NewsViewActivity.class);
				intent.putExtra("url", data.getStringExtra("result"));
				intent.putExtra("show", false);
				startActivity(intent);
			}else{
				Toast.makeText(this, R.string.scan_promit_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
