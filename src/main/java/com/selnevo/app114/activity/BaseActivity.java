/*
 * Provides shared behaviour for screens that extend it. The title setters look up the title view
 * each time they are called, and the toasts use a given string in place of a resource id when one
 * is passed. Weibo share results arrive through onNewIntent and end in onResponse as a toast, and
 * the lifecycle methods make paired analytics calls.
 */
package com.selnevo.app114.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.widget.menu.MenuUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for screens that share the title bar helpers, the analytics calls made on start, resume
 * and pause, and the toast for a Weibo share's answer.
 */
public class BaseActivity extends FragmentActivity implements IWeiboHandler.Response {

	/**
	 * Null until one of the setTitleTextView overloads runs, so setTitleTextviewMargin must be
	 * called after one of them.
	 */
	TextView mTitleTextView;

	public void setTitleTextView(int resId) {
		mTitleTextView = (TextView) findViewById(R.id.title_text);
		mTitleTextView.setText(resId);
	}

	public void setTitleTextView(String s) {
		mTitleTextView = (TextView) findViewById(R.id.title_text);
		mTitleTextView.setText(s);
	}

	/**
	 * A value of -1 leaves that margin as it is; the cast needs the title view's parent to be a
	 * RelativeLayout.
	 */
	public void setTitleTextviewMargin(final int left, final int right) {
		RelativeLayout.LayoutParams mtitleParams = (RelativeLayout.LayoutParams) mTitleTextView
				.getLayoutParams();
		if (left != -1) {
			mtitleParams.leftMargin = left;
		}
		if (right != -1) {
			mtitleParams.rightMargin = right;
		}
		mTitleTextView.setLayoutParams(mtitleParams);
	}

	/**
	 * Posted to the UI thread, so it can be called from a worker thread; a non-null string wins
	 * over stringId.
	 */
	public void makeShortToast(final int stringId, final String string) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (string != null) {
					Toast.makeText(BaseActivity.this, string, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(BaseActivity.this, stringId, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Shows the toast on the calling thread, unlike makeShortToast, so call it from the UI thread.
	 */
	public void makeLongToast(final int stringId, final String string) {
			if (string != null) {
				Toast.makeText(BaseActivity.this, string, Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(BaseActivity.this, stringId, Toast.LENGTH_LONG)
						.show();
			}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Share results come back through a new intent to the sharing activity and are passed to
		// the Weibo handler, which then calls onResponse.
		MenuUtils.getinstenes().mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {

		// Codes other than 0, 1 and 2 show no toast.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.share_success, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, R.string.share_cancle, Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, R.string.share_erro, Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sends an app view hit carrying whatever screen name a subclass set on the tracker in
		// onCreate, which runs before onStart.
		MoFangApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
