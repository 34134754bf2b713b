/*
 * Shows one news page. onCreate reads the "newsID" extra, fetches its detail JSON on a pool thread
 * and parses it into an MNewContent. The result goes back to the UI thread, where show fills in
 * the title and date and builds a vertical run of blocks. Items of type "2" become pictures and
 * every other type becomes a text block. Each picture remembers its index in picUrls, so a tap
 * opens PictureReadActivity on that picture with all the page's pictures and the parsed content.
 */
package com.selnevo.app114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app114.Constant;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.entity.MNew;
import com.selnevo.app114.entity.MNewContent;
import com.selnevo.app114.entity.MNewContentItem;
import com.selnevo.app114.http.HttpClients;
import com.selnevo.app114.task.MediumTask;
import com.selnevo.app114.util.ThreadPoolUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * A news page built from its blocks: the item "newsID" is fetched from the server with its text
 * and picture blocks; a picture opens the pictures of the page in PictureReadActivity.
 */
public class NewsViewNativeActivity extends BaseActivity {

	/**
	 * Container that show appends text and picture views to, in item order.
	 */
	LinearLayout mBlocks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_native_layout);
		mBlocks = (LinearLayout) findViewById(R.id.news_blocks);
		setTitleTextView(getIntent().getStringExtra("classes"));
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Final so the background Runnable can capture it.
		final String newsId = getIntent().getStringExtra("newsID");
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				// The "1" passed to the detail URL is the same value DBManager keeps as NEWS.
				JSONObject json = HttpClients.doGetJson(MessageFormat.format(Constant.GET_DETAIL, Constant.BASE_URL_STRING, "1", newsId));
				// A failed request gives a null reply, which becomes null content; show reports it
				// with a toast.
				final MNewContent content = json == null ? null : parse(json);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The request may finish after the user has left, so a closing activity is
						// not filled in.
						if (!isFinishing()) {
							show(content);
						}
					}
				});
			}
		});
		MoFangApplication.getGaTracker().set("&cd", "新闻详细_" + getString(R.string.app_name) + "_" + getIntent().getStringExtra("trueClasses"));
	}

	/**
	 * The top-level fields of the reply fill the MNew header, and each object in "items" becomes
	 * one block, in array order. A missing "items" array leaves the block list empty.
	 */
	private static MNewContent parse(JSONObject json) {
		MNewContent content = new MNewContent();
		content.setmNew(MediumTask.parse(json, MNew.class));
		JSONArray items = json.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			content.getItems().add(MediumTask.parse(items.optJSONObject(i), MNewContentItem.class));
		}
		return content;
	}

	private void show(final MNewContent content) {
		// Hidden in both outcomes, so the loading bar never stays up after the request ends.
		findViewById(R.id.load_bar).setVisibility(View.GONE);
		if (content == null) {
			Toast.makeText(this, R.string.news_load_error, Toast.LENGTH_SHORT).show();
			return;
		}
		((TextView) findViewById(R.id.news_title)).setText(content.getmNew().getT());
		((TextView) findViewById(R.id.news_date)).setText(content.getmNew().getDate());

		// Every picture's listener captures this same list, so by the time any picture is tapped
		// the list holds all the page's pictures.
		final ArrayList<String> picUrls = new ArrayList<String>();
		for (MNewContentItem item : content.getItems()) {
			if ("2".equals(item.getType())) {
				// The index this picture gets in picUrls. For example, the third picture block
				// gets 2, however many text blocks come before it.
				final int position = picUrls.size();
				picUrls.add(item.getContent());
				ImageView image = new ImageView(this);
				// Keeps the picture's aspect ratio while it fills the width.
				image.setAdjustViewBounds(true);
				mBlocks.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				Picasso.with(this).load(item.getContent()).placeholder(R.drawable.new_loading).into(image);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewsViewNativeActivity.this, PictureReadActivity.class);
						intent.putExtra("news", content);
						intent.putExtra("picUrls", picUrls);
						intent.putExtra("position", position);
						// The picture screen takes its title from the "trueClasses" extra, not
						// from "classes".
						intent.putExtra("classes", getIntent().getStringExtra("trueClasses"));
						startActivity(intent);
					}
				});
			} else {
				TextView text = new TextView(this);
				text.setText(item.getContent());
				text.setTextSize(16);
				text.setTextColor(0xFF333333);
				text.setPadding(0, 8, 0, 8);
				mBlocks.addView(text);
			}
		}
	}
}
