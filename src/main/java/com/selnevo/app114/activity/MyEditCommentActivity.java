/*
 * Sends one comment through the Cyan SDK. The title's right button trims the text, rejects an
 * empty result with a toast, then submits it to the topic with the reply id. On success the screen
 * shows a toast and closes. On failure it shows a toast and stays open so the text can be sent
 * again.
 */
package com.selnevo.app114.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

/**
 * Writes a comment on a topic ("topic_id"), or a reply to one of its comments ("reply_id",
 * "reply_nick"); closes when the comment is sent.
 */
public class MyEditCommentActivity extends BaseActivity {

	EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_comment_layout);
		final long topicId = getIntent().getLongExtra("topic_id", 0);
		// Without reply_id this is 0, and the submit call receives 0 as the reply target for a
		// plain comment.
		final long replyId = getIntent().getLongExtra("reply_id", 0);
		mEditText = (EditText) findViewById(R.id.comment_edit);
		// The title and hint change only when reply_nick is present; reply_id on its own keeps the
		// plain look.
		if (getIntent().hasExtra("reply_nick")) {
			setTitleTextView(R.string.reply);
			mEditText.setHint(getString(R.string.comment_reply_hint).replace("$var", getIntent().getStringExtra("reply_nick")));
		}
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEditText.getText().toString().trim();
				// Text made only of spaces trims to empty and is refused here.
				if (TextUtils.isEmpty(content)) {
					makeShortToast(R.string.comment_null, null);
					return;
				}
				MoFangApplication.cyanSdk.submitComment(topicId, content, replyId, new CyanRequestListener<SubmitResp>() {
					@Override
					public void onRequestSucceeded(SubmitResp data) {
						makeShortToast(R.string.comment_success, null);
						finish();
					}

					@Override
					public void onRequestFailed(CyanException e) {
						makeShortToast(R.string.comment_faild, null);
					}
				});
			}
		});
	}
}
