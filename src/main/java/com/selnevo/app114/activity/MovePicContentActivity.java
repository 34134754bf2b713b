package com.selnevo.app114.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.util.CommentUtil;
import com.selnevo.app114.widget.MovePicView;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * One picture card in full: the picture "pic_url" with its text "pic_desc", share, save (kept in
 * the store under "pic_id") and the comments of the news "pic_id_head" it belongs to.
 */
public class MovePicContentActivity extends BaseActivity {

	MovePicView mCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.move_pic_content_layout);
		setTitleTextView(R.string.detail_pic_card);
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final String picIdHead = getIntent().getStringExtra("pic_id_head");
		final String picUrl = getIntent().getStringExtra("pic_url");
		final String picDesc = getIntent().getStringExtra("pic_desc");

		mCard = (MovePicView) findViewById(R.id.move_pic);
		mCard.findViews();
		mCard.setTag(R.id.tag_first, getIntent().getStringExtra("pic_id"));
		mCard.setTag(R.id.tag_second, picUrl);
		mCard.setTag(R.id.tag_third, picDesc);
		mCard.setPicDesc(picDesc);
		mCard.initCangview();
		mCard.setPicButtonListener(picDesc, picIdHead);
		// this is the comment page already: the comment button opens the list once the topic is loaded
		findViewById(R.id.commet_move).setOnClickListener(null);

		// the card sizes the picture by its view, so it is loaded after the first layout
		mCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (findViewById(R.id.item_pic).getWidth() > 0) {
					mCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					mCard.setPicUrl(picUrl);
				}
			}
		});

		MoFangApplication.cyanSdk.loadTopic("1_" + picIdHead, "", "", null, 0, 5, new CyanRequestListener<TopicLoadResp>() {

			@Override
			public void onRequestSucceeded(TopicLoadResp resp) {
				CommentUtil.setTalkNumListener((RelativeLayout) findViewById(R.id.commet_move), MovePicContentActivity.this, resp.topic_id,
						picDesc, resp.hots);
			}

			@Override
			public void onRequestFailed(CyanException e) {
			}
		});
	}
}
