package com.selnevo.app114.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnevo.app114.activity.CommentListActivity;
import com.selnevo.app114.activity.MyEditCommentActivity;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

/**
 * Opens the comment editor or the comment list of a comment topic.
 */
public class CommentUtil {

	/** A click writes a new comment on the topic. */
	public static void setTalkButtonListener(ImageView talkButton, final Activity activity, final long topicId) {
		talkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MyEditCommentActivity.class);
				// Sent as a long; the editor has to read it as a long.
				intent.putExtra("topic_id", topicId);
				activity.startActivity(intent);
			}
		});
	}

	/** A click on the comment count opens the topic's comments. */
	public static void setTalkNumListener(RelativeLayout talkNum, final Activity activity, final long topicId, final String title,
			final ArrayList<Comment> hots) {
		talkNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoCommentListActivity(activity, topicId, title, hots);
			}
		});
	}

	/**
	 * Opens the comment list with the topic id, its title and the comments in hots.
	 */
	public static void gotoCommentListActivity(Activity activity, long topicId, String title, ArrayList<Comment> hots) {
		Intent intent = new Intent(activity, CommentListActivity.class);
		intent.putExtra("topic_id", topicId);
		intent.putExtra("title", title);
		// The list goes as a Serializable extra, so every Comment in it must be serializable for
		// the intent to be delivered.
		intent.putExtra("hots", hots);
		activity.startActivity(intent);
	}
}
