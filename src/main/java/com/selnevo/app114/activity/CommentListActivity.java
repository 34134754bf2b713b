/*
 * Lists a topic's comments from the Cyan SDK. The hot comments from the intent are set once in
 * onCreate, and the newest page is fetched on every onResume into the same adapter. The title's
 * right button opens the comment editor for this topic, and a local broadcast from the adapter
 * toggles the empty view. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.selnevo.app114.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.adapter.MyCommentListAdapter;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;

import java.util.ArrayList;

/**
 * The comments of a topic ("topic_id", "title", "hots"): the hot ones, then the newest; reloaded
 * whenever the screen shows again (e.g. after writing one).
 */
public class CommentListActivity extends BaseActivity {

	MyCommentListAdapter mAdapter;
	long topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list_layout);
		// A missing topic_id yields 0, which is still passed to the adapter and to every request.
		topicId = getIntent().getLongExtra("topic_id", 0);
		setTitleTextView(getIntent().getStringExtra("title"));
		mAdapter = new MyCommentListAdapter(this, topicId);
		mAdapter.setHotComments((ArrayList<Comment>) getIntent().getSerializableExtra("hots"));
		((ListView) findViewById(R.id.comment_list)).setAdapter(mAdapter);
		LocalBroadcastManager.getInstance(this).registerReceiver(sizeReceiver, new IntentFilter("comment_size"));
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommentListActivity.this, MyEditCommentActivity.class);
				intent.putExtra("topic_id", topicId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks for page 1 with 30 comments on each resume, so returning from the editor brings the
		// new comment in.
		MoFangApplication.cyanSdk.getTopicComments(topicId, 30, 1, new CyanRequestListener<TopicCommentsResp>() {
			@Override
			public void onRequestSucceeded(TopicCommentsResp data) {
				mAdapter.setComments(data.comments);
			}

			@Override
			public void onRequestFailed(CyanException e) {
				// On failure the adapter is given null, and its handling of having no comments
				// decides what is shown.
				mAdapter.setComments(null);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(sizeReceiver);
	}

	/** The adapter tells whether any comment is shown. */
	BroadcastReceiver sizeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any size value other than "comment_list_null", including a missing extra, hides the
			// empty view.
			findViewById(R.id.comment_empty).setVisibility(
					"comment_list_null".equals(intent.getStringExtra("size")) ? View.VISIBLE : View.GONE);
		}
	};
}
