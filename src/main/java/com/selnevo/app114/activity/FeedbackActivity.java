/*
 * Validates the feedback form on the UI thread, then builds and sends the request on a pool
 * thread. It returns to the UI thread only to thank the user and close.
 */
package com.selnevo.app114.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selnevo.app114.Constant;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.http.HttpClients;
import com.selnevo.app114.util.ThreadPoolUtils;

import java.text.MessageFormat;

/**
 * Sends the feedback text and an optional contact address to the server in a GET request. The
 * screen closes once the request succeeds.
 */
public class FeedbackActivity extends BaseActivity {
	/**
	 * Feedback text and optional contact field; both are read trimmed when the send area is
	 * tapped.
	 */
	EditText mFeedContentEditText, mFeedMaileEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		mFeedContentEditText = (EditText) findViewById(R.id.feed_content);
		mFeedMaileEditText = (EditText) findViewById(R.id.feed_mail);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.title_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FeedbackActivity.this.finish();

					}
				});
		// The send action sits on the title's right layout, made visible here, while the plain
		// right button is hidden.
		findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.title_right_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final String feedString = mFeedContentEditText
								.getText().toString().trim();
						String feedmailString;
						// A blank contact is replaced by a fixed placeholder word, so the contact
						// slot of the URL is never empty.
						if (mFeedMaileEditText.getText().toString().trim()
								.length() == 0)
							feedmailString = "空";
						else
							feedmailString = mFeedMaileEditText.getText()
									.toString().trim();
						// Empty feedback shows a prompt and sends nothing.
						if (feedString.length() == 0) {
							makeShortToast(R.string.feed_null, null);
						} else {
							// feedmailString is assigned in two branches, so the anonymous
							// Runnable cannot capture it; a final copy can be captured.
							final String contact = feedmailString;
							// The blocking GET runs on a pool thread rather than the UI thread.
							ThreadPoolUtils.execute(new Runnable() {

								@Override
								public void run() {
									// The arguments fill ADD_LEAVE_MESSAGE's {0} to {3} in order:
									// base URL, contact, feedback text, topic id. The texts
									// are URL-encoded.
									String url = MessageFormat
											.format(Constant.ADD_LEAVE_MESSAGE,
													Constant.BASE_URL_STRING, Uri.encode(contact),
													Uri.encode(feedString),
													getString(R.string.topic_id));
									// A failed request keeps the screen and its text and says so.
									if (HttpClients.doGetStrings(url) == null) {
										makeShortToast(R.string.no_network, null);
										return;
									}
									// The thank-you toast and finish go through runOnUiThread
									// because this code runs on the pool thread.
									FeedbackActivity.this
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													makeShortToast(
															R.string.thank_feed,
															null);
													FeedbackActivity.this
															.finish();
												}
											});
								}
							});
						}
					}
				});
		setTitleTextView(R.string.right_line11);
		// Sets the analytics tracker's screen-name field, so later hits are tagged with this
		// page's name.
		MoFangApplication.getGaTracker().set("&cd", "意见反馈页面");
	}

}
