/*
 * Shows the comments of one topic as a list with header rows. When hot comments exist the list
 * runs hot header, hot comments, new-comment header, then regular comments; otherwise it is just
 * the new-comment header and the regular comments. getCount and getView share this layout, so row
 * positions are offset from list indices by one or two header rows. Setting or adding comments
 * also sends a local broadcast saying whether the regular list is empty. Tapping a comment opens a
 * popup whose reply item starts the edit screen for this topic and whose support item sends a like
 * through the comment SDK.
 */
package com.selnevo.app114.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.activity.MyEditCommentActivity;
import com.selnevo.app114.widget.actionview.ActionItem;
import com.selnevo.app114.widget.actionview.QuickAction;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyCommentListAdapter extends BaseAdapter {

	ArrayList<Comment> comments = new ArrayList<Comment>();

	ArrayList<Comment> hotComments = new ArrayList<Comment>();

	/**
	 * Month-day and 24-hour time. There is one instance per adapter, used from getView.
	 */
	SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

	Context context;

	LayoutInflater inflater;

	long topicId;

	/**
	 * The popup items are built once per adapter and shared by every popup it shows. Their ids are
	 * compile-time constants, so using them before the declarations below is valid. Building them
	 * reads strings from MoFangApplication.application, which must already be set when the adapter
	 * is created.
	 */
	ActionItem replyItem = new ActionItem(ID_HUI, MoFangApplication.application
			.getString(R.string.reply), null);
	private static final int ID_HUI = 2;

	ActionItem supportItem = new ActionItem(ID_ZAN, MoFangApplication.application
			.getString(R.string.support), null);
	private static final int ID_ZAN = 1;

	public MyCommentListAdapter(Context context, long topicId) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.topicId = topicId;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		// Null or empty input keeps the current list and skips the refresh. The broadcast below is
		// still sent, reporting on the list that was kept.
		if (comments != null && comments.size() > 0) {
			this.comments = comments;
			this.notifyDataSetChanged();
		}
		//NOTE: 广播当前评论的数量
		Intent intent = new Intent("comment_size");
		// The extra says only whether the list is empty, not how many comments it holds.
		if (this.comments.size() == 0) {
			intent.putExtra("size", "comment_list_null");

		} else {
			intent.putExtra("size", "comment_list_not_null");
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void addComments(ArrayList<Comment> comments) {
		// Same rule as setComments: empty input appends nothing and skips the refresh, but the
		// broadcast still goes out.
		if (comments != null && comments.size() > 0) {
			this.comments.addAll(comments);
			this.notifyDataSetChanged();
		}
		Intent intent = new Intent("comment_size");
		if (this.comments.size() == 0) {
			intent.putExtra("size", "comment_list_null");
		} else {
			intent.putExtra("size", "comment_list_not_null");
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public ArrayList<Comment> getHotComments() {
		return hotComments;
	}

	public void setHotComments(ArrayList<Comment> hotComments) {
		// Empty or null input keeps the old hot list. No refresh happens here, so new hot rows
		// appear only at the next notifyDataSetChanged, such as the one in setComments.
		if (hotComments != null && hotComments.size() > 0) {
			this.hotComments = hotComments;
		}
	}

	@Override
	public int getCount() {
		int count = comments.size() + hotComments.size();
		// One header row for new comments, plus a hot header when hot comments exist. With 3 hot
		// and 5 regular comments the count is 3 + 5 + 2 = 10.
		return hotComments.size() == 0 ? count + 1 : count + 2;
	}

	@Override
	public Object getItem(int index) {
		// Indexes the regular list directly, without the header and hot-comment offsets that
		// getView applies.
		return comments.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		TextView userNameTextView, userDateTextView, goodNumberTextView,
				commentContentTextView, commentOtherContentTextView;
		RatingBar userScoreRatingBar;
		ImageView userHeadImageView;
		RelativeLayout commentHotLayout, commentNewLayout,
				commentCountentLayout;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {

			holder = new Holder();
			convertView = inflater.inflate(R.layout.comment_list_item_layout,null);

			holder.userHeadImageView = (ImageView) convertView.findViewById(R.id.user_head);
			holder.userNameTextView = (TextView) convertView.findViewById(R.id.user_name);
			holder.userDateTextView = (TextView) convertView.findViewById(R.id.user_date);
			holder.userScoreRatingBar = (RatingBar) convertView.findViewById(R.id.user_score);
			holder.commentContentTextView = (TextView) convertView.findViewById(R.id.comment_content);

			holder.commentHotLayout = (RelativeLayout) convertView.findViewById(R.id.hot_coment);

			holder.commentCountentLayout = (RelativeLayout) convertView.findViewById(R.id.comment_content_layout);

			holder.commentNewLayout = (RelativeLayout) convertView.findViewById(R.id.new_coment);

			holder.commentOtherContentTextView = (TextView) convertView.findViewById(R.id.comment_content_other);
			holder.goodNumberTextView = (TextView) convertView.findViewById(R.id.good_num_textview);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Each branch sets all three layouts' visibility, since a recycled row may have been a
		// header or a comment before.
		if (hotComments.size() == 0) {
			if (index == 0) {
				holder.commentCountentLayout.setVisibility(View.GONE);
				holder.commentHotLayout.setVisibility(View.GONE);
				holder.commentNewLayout.setVisibility(View.VISIBLE);
			} else {

				holder.commentCountentLayout.setVisibility(View.VISIBLE);
				holder.commentHotLayout.setVisibility(View.GONE);
				holder.commentNewLayout.setVisibility(View.GONE);
				// Row 0 is the header, so row n shows comments[n-1].
				final Comment comment = comments.get(index - 1);
				setHolderView(holder, comment);
			}

		} else {

			if (hotComments.size() > 0) {

				if (index == 0) {
					holder.commentCountentLayout.setVisibility(View.GONE);
					holder.commentHotLayout.setVisibility(View.VISIBLE);
					holder.commentNewLayout.setVisibility(View.GONE);
				} else {
					// With h hot comments, row h+1 is the new-comment header. For h = 3, rows 1-3
					// show hot[0..2], row 4 is the header, and row 5 shows comments[5-3-2] =
					// comments[0].
					if (index == hotComments.size() + 1) {
						holder.commentCountentLayout.setVisibility(View.GONE);
						holder.commentHotLayout.setVisibility(View.GONE);
						holder.commentNewLayout.setVisibility(View.VISIBLE);
					} else if (index != hotComments.size() + 1) {
						holder.commentCountentLayout
								.setVisibility(View.VISIBLE);
						holder.commentHotLayout.setVisibility(View.GONE);
						holder.commentNewLayout.setVisibility(View.GONE);

						Comment comment = null;
						if (index < hotComments.size() + 1) {
							comment = hotComments.get(index - 1);
						} else if (index > hotComments.size() + 1) {
							comment = comments.get(index - hotComments.size()
									- 2);
						}
						setHolderView(holder, comment);
					}

				}

			}

		}

		return convertView;
	}

	private void setHolderView(Holder holder, final Comment comment) {
		// A null comment leaves the row's previous contents in place.
		if (comment != null) {
			holder.userScoreRatingBar.setRating(comment.score);
			holder.userNameTextView.setText(comment.passport.nickname);
			// The avatar falls back from profile_url to img_url and then to the bundled user icon.
			if (!TextUtils.isEmpty(comment.passport.profile_url)) {
				Picasso.with(context).load(comment.passport.profile_url)
						.into(holder.userHeadImageView);
			} else if (!TextUtils.isEmpty(comment.passport.img_url)) {
				Picasso.with(context).load(comment.passport.img_url)
						.into(holder.userHeadImageView);
			} else {
				Picasso.with(context).load(R.drawable.icon_user)
						.into(holder.userHeadImageView);
			}

			holder.commentContentTextView.setText(comment.content);

			// Only the first nested reply is previewed, as "nickname : content".
			if (comment.comments != null && comment.comments.size() > 0) {
				holder.commentOtherContentTextView.setVisibility(View.VISIBLE);
				holder.commentOtherContentTextView
						.setText(comment.comments.get(0).passport.nickname
								+ " : "
								+ comment.comments.get(0).content);
			}
			else  {
				holder.commentOtherContentTextView.setVisibility(View.GONE);
			}
			// create_time is read as milliseconds since the epoch.
			holder.userDateTextView.setText(format.format(new Date(
					comment.create_time)));
			holder.goodNumberTextView.setText(comment.support_count + "");
			// A new listener is set on every bind, so a recycled row acts on the comment it
			// currently shows.
			holder.commentCountentLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							QuickAction mQuickAction = new QuickAction(context);
							mQuickAction.addActionItem(replyItem);
							mQuickAction.addActionItem(supportItem);
							mQuickAction.mAnimateTrack(false);
							mQuickAction
									.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
										@Override
										public void onItemClick(
												QuickAction source, int pos,
												int actionId) {

											// Reply passes this adapter's topic id and the
											// comment's id and nickname to the edit screen.
											if (actionId == ID_HUI) {
												Intent intent = new Intent(
														context,
														MyEditCommentActivity.class);
												intent.putExtra("topic_id",
														topicId);
												intent.putExtra("reply_id",
														comment.comment_id);
												intent.putExtra("reply_nick",
														comment.passport.nickname);
												context.startActivity(intent);
											} else if (actionId == ID_ZAN) {
												MoFangApplication.cyanSdk
														.commentAction(
																topicId,
																comment.comment_id,
																CyanSdk.CommentActionType.DING,
																new CyanRequestListener<CommentActionResp>() {
																	@Override
																	public void onRequestSucceeded(
																			CommentActionResp data) {
																		Toast.makeText(
																				context,
																				R.string.support_success,
																				Toast.LENGTH_SHORT)
																				.show();
																		// The count goes up locally only after the server
																		// accepts the like, and the refresh redraws the row
																		// with the new count.
																		comment.support_count++;
																		notifyDataSetChanged();
																	}

																	@Override
																	public void onRequestFailed(
																			CyanException e) {
																		Toast.makeText(
																				context,
																				R.string.support_faild,
																				Toast.LENGTH_SHORT)
																				.show();
																	}
																});
											}
										}
									});
							mQuickAction.show(v);
						}
					});
		}
	}

}
