/*
 * Loads the "url" extra in a WebView with back, forward and reload buttons and uses the "classes"
 * extra as the title. Every link goes through NetUtil.loadUrl. Downloads started from the page are
 * queued with DownloadManager and their ids are kept. The receiver registered in onCreate opens
 * the installer for a finished download whose id is in that list and whose status is successful.
 * The WebViewClient shows the progress view at page start, hides it at finish or on error, and
 * swaps in a bundled error page when loading fails. onDestroy unregisters the receiver and
 * destroys the WebView.
 */
package com.selnevo.app114.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.util.NetUtil;

import java.util.ArrayList;

public class WebViewActivity extends BaseActivity{
	
	WebView mWebView;
	ImageView mBackImageView,mForwardImageView,mRefImageView;
	TextView mTitleTextView;
	View progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.web_view_layout);
		
		mWebView = (WebView)findViewById(R.id.my_web);
		mBackImageView = (ImageView)findViewById(R.id.btn_back);
		mForwardImageView = (ImageView)findViewById(R.id.btn_pre);
		mRefImageView = (ImageView)findViewById(R.id.btn_ref);
		mTitleTextView = (TextView)findViewById(R.id.title_text);
		progress = findViewById(R.id.progressBar);
		
		mTitleTextView.setText(getIntent().getStringExtra("classes"));
		
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}
			}
		});
		mForwardImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mWebView.canGoForward()){
					mWebView.goForward();
				}
			}
		});
		mRefImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
		
		mWebView.setWebViewClient(client);
		mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Stored in the field because the receiver queries it later; it stays null until
				// the first download starts.
				manager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
				Toast.makeText(WebViewActivity.this, R.string.start, Toast.LENGTH_SHORT).show();
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
				request.setShowRunningNotification(true);
				request.setVisibleInDownloadsUi(false);
				request.setDestinationInExternalFilesDir(WebViewActivity.this, null, url.substring(url.lastIndexOf("/")+1));
				// enqueue returns the download's id, and the receiver handles only the ids kept
				// here.
				downloadIds.add(manager.enqueue(request));
			}
		});
		
		NetUtil.initWebView(mWebView);
		NetUtil.loadUrl(mWebView,getIntent().getStringExtra("url"));
		
		MoFangApplication.getGaTracker().set("&cd", "webview页面");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		mWebView.removeAllViews();
		mWebView.destroy();
	}
	
	ArrayList<Long> downloadIds = new ArrayList<Long>();
	DownloadManager manager;
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
            // get the refid from the download manager, 
			long extraID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // and open the installer for the download that succeeded
            if(downloadIds.contains(extraID)){ 
            	// Reached only for ids queued by this activity; completion broadcasts for other
            	// downloads, or ones without an id, which read as -1, fail the contains check and
            	// are ignored.
            	DownloadManager.Query query = new DownloadManager.Query(); 
                query.setFilterById(extraID); 
                Cursor c = manager.query(query); 
                // The installer opens only when the row exists and reports STATUS_SUCCESSFUL;
                // other statuses end silently, and the cursor is closed in both cases.
                if(c.getCount() > 0 && c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL){ 
                  Intent installIntent = new Intent(Intent.ACTION_VIEW);
                  installIntent.setDataAndType(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))), "application/vnd.android.package-archive");
                  startActivity(installIntent);
                }
                c.close();
            }
		}
	};
	
	WebViewClient client = new WebViewClient(){
		
		@Override 
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) { 
			if(progress!=null && progress.getVisibility() == View.VISIBLE){
				progress.setVisibility(View.GONE);//隐藏进度条
			}
			// The progress view is hidden first, then the failed page is replaced with the asset
			// error page.
			view.loadUrl("file:///android_asset/error.html");
		}
		
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			// Returning true stops the WebView from loading the URL itself; NetUtil.loadUrl loads
			// it instead, which is the same call used for the first page.
			NetUtil.loadUrl(mWebView, url);
	        return true; 
	    } 
		
		@Override 
	    public void onPageFinished(WebView view, String url) { 
	        super.onPageFinished(view, url); 
	        if(progress!=null && progress.getVisibility() == View.VISIBLE){
				progress.setVisibility(View.GONE);//隐藏进度条
			}
	    } 
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) { 
	        super.onPageStarted(view, url, favicon); 
	        // Together with the checks in onPageFinished and onReceivedError, this keeps the
	        // progress view visible from page start until finish or error.
	        if(progress!=null && progress.getVisibility() == View.GONE){
				progress.setVisibility(View.VISIBLE);//显示进度条
			}
	    } 
	};
}
