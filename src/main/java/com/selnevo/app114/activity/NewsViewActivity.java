/*
 * Loads either a server news page built from newsID or a given url into a WebView. A progress bar
 * shows between page start and finish, and a bundled error page replaces any page that fails to
 * load. When a news id is present and show is not false, the screen loads the matching comment
 * topic and only then wires the comment, comment-count and share buttons; otherwise the bottom bar
 * is hidden. Back walks the WebView history before leaving, and the WebView is destroyed with the
 * activity.
 */
package com.selnevo.app114.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevo.app114.Constant;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.util.CommentUtil;
import com.selnevo.app114.util.NetUtil;
import com.selnevo.app114.widget.menu.MenuUtils;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * A news page in a WebView: the server's page of "newsID" (title "classes", category
 * "trueClasses", its source "fromurl" behind the title's right button), with its comment and share
 * bar; or any "url" (from the scanner, "show" false hides the bar).
 */
public class NewsViewActivity extends BaseActivity {

	WebView mWebView;
	View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_view_layout);
		mWebView = (WebView) findViewById(R.id.news_web);
		progress = findViewById(R.id.progressBar);

		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		NetUtil.initWebView(mWebView);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				progress.setVisibility(View.GONE);
				// The failing load is replaced by the local asset page, which then starts and
				// finishes like any other page.
				view.loadUrl("file:///android_asset/error.html");
			}
		});

		final String newsId = getIntent().getStringExtra("newsID");
		String url = getIntent().getStringExtra("url");
		// A given url wins over newsID. For example, with newsID "42" and no url, the page is
		// BASE_URL_HEAD plus "m/detail/newsdetails.aspx?id=42", and the title comes from classes
		// instead of from the url.
		if (url == null) {
			url = Constant.BASE_URL_HEAD + "m/detail/newsdetails.aspx?id=" + newsId;
			setTitleTextView(getIntent().getStringExtra("classes"));
		} else {
			setTitleTextView(url);
		}

		final String fromUrl = getIntent().getStringExtra("fromurl");
		// The source button is shown and wired only when fromurl is non-empty; tapping it loads
		// that url in the same WebView.
		if (!TextUtils.isEmpty(fromUrl)) {
			findViewById(R.id.title_btn_right).setVisibility(View.VISIBLE);
			findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NetUtil.loadUrl(mWebView, fromUrl);
				}
			});
		}

		// A url that comes with a newsID still loads the topic unless show is false. A url with no
		// newsID always hides the bar.
		if (newsId != null && getIntent().getBooleanExtra("show", true)) {
			loadCYanTopic(newsId, url, getIntent().getStringExtra("classes"));
		} else {
			findViewById(R.id.news_bottom).setVisibility(View.GONE);
		}

		NetUtil.loadUrl(mWebView, url);
		// Sets a screen-name field on the tracker that joins a fixed label, the app name and
		// trueClasses. A missing trueClasses appears as "null".
		MoFangApplication.getGaTracker().set("&cd", "新闻详细_" + getString(R.string.app_name) + "_" + getIntent().getStringExtra("trueClasses"));
	}

	/** The comment topic of the news ("1_" + id); the comment and share buttons work once it is loaded. */
	private void loadCYanTopic(String newsId, final String url, final String title) {
		MoFangApplication.cyanSdk.loadTopic("1_" + newsId, "", "", null, 0, 5, new CyanRequestListener<TopicLoadResp>() {

			@Override
			public void onRequestSucceeded(TopicLoadResp resp) {
				CommentUtil.setTalkButtonListener((ImageView) findViewById(R.id.btn_talk), NewsViewActivity.this, resp.topic_id);
				((TextView) findViewById(R.id.btn_talk_num_text)).setText(resp.cmt_sum + "");
				CommentUtil.setTalkNumListener((RelativeLayout) findViewById(R.id.btn_talk_num), NewsViewActivity.this, resp.topic_id, title,
						resp.hots);
				findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MenuUtils.getinstenes().initPopuWindows(NewsViewActivity.this, title, url, null, findViewById(R.id.new_content),
								new Handler(getMainLooper()));
					}
				});
			}

			@Override
			public void onRequestFailed(CyanException e) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Going back inside the WebView first returns through pages opened from links on this
		// screen before the activity closes.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
	}
}
