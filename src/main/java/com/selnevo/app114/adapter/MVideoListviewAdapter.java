/*
 * Backs a video list that puts a banner slot in every tenth row from row 10 on, and maps each list
 * position to a video index. Each inflated row keeps a Holder of its child views. A video row
 * shows the title, duration, publish time, a digit-grouped view count and a Picasso thumbnail. A
 * click records history and opens VideoActivity with the video object. setData copies the given
 * videos into the adapter's own list and addData appends to it; both refresh the list.
 */
package com.selnevo.app114.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.activity.VideoActivity;
import com.selnevo.app114.entity.MVideo;
import com.selnevo.app114.util.AdUtil;
import com.selnevo.app114.util.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 移动电影列表适配器
 */
public class MVideoListviewAdapter extends BaseContentAdapter {

	Context context;
	ArrayList<MVideo> videos = new ArrayList<MVideo>();
	LayoutInflater inflater;

	public MVideoListviewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * Rows are the videos plus one ad for every nine videos after the first. For example, 20
	 * videos give 20 + 18/9 = 22 rows. Java truncates -2/9 and -1/9 to 0, so an empty list or a
	 * one-video list gets no ad row.
	 */
	public int getCount() {
		// an ad at rows 10, 20, 30 ... that has an item after it
		return videos.size() + (videos.size() - 2) / 9;
	}

	public Object getItem(int position) {
		// Skips the ad rows above the position. For example, row 11 has one ad (row 10) before it,
		// so it maps to video 10.
		return videos.get(position >= 10 ? position - position / 10 : position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mvideo_list_item, null);
			hold = new Holder();
			hold.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
			hold.videoTitle = (TextView) convertView.findViewById(R.id.video_title);
			hold.videoDuration = (TextView) convertView.findViewById(R.id.video_time);
			hold.videoPublished = (TextView) convertView.findViewById(R.id.video_published);
			hold.videoViewCoun = (TextView) convertView.findViewById(R.id.video_view_count);
			hold.listAdView = (LinearLayout)convertView.findViewById(R.id.list_ads);
			hold.mnewsItemLayout = (RelativeLayout)convertView.findViewById(R.id.news_item);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}
		if(position!=0&&position%10==0){//广告
			// An ad row drops any click listener left from when the recycled view showed a video.
			// The banner is added only when the show_list_ad string is not "0". The Activity cast
			// requires the adapter to be built with an Activity context.
			convertView.setOnClickListener(null);
			if(!context.getString(R.string.show_list_ad).equalsIgnoreCase("0")){
				new AdUtil(hold.listAdView, (Activity)context).addBanner();
			}
			hold.listAdView.setVisibility(View.VISIBLE);
			hold.mnewsItemLayout.setVisibility(View.GONE);
		}else{
			hold.listAdView.setVisibility(View.GONE);
			hold.mnewsItemLayout.setVisibility(View.VISIBLE);
			final MVideo mVideo = videos.get(position >= 10 ? position - position / 10 : position);
			/**
			 * 标题
			 */
			hold.videoTitle.setText(mVideo.getT());
			/**
			 * 影片时长
			 */
			hold.videoDuration.setText(mVideo.getDuration());
			/**
			 * 发布时间
			 */
			hold.videoPublished.setText(mVideo.getPublished());
			/**
			 * 观看数量
			 */
			try {
				// Formats the count with Chinese digit grouping, so 1234567 shows as 1,234,567. A
				// count that cannot be parsed as a long shows 0.
				hold.videoViewCoun.setText(NumberFormat.getInstance(Locale.CHINA).format(Long.valueOf(mVideo.getViewCount())));
			} catch (NumberFormatException e) {
				hold.videoViewCoun.setText("0");
			}
			/**
			 * 加载电影略缩图
			 */
			if (!(mVideo.getP() == null || mVideo.getP().equalsIgnoreCase(""))) {
				// The thumbnail is decoded at 100 by 55 dp and center-cropped to fill that box.
				Picasso.with(context).load(mVideo.getP()).resize( DisplayUtil.dip2px(context, 100), DisplayUtil.dip2px(context, 55)).centerCrop().placeholder(R.drawable.new_loading).into(hold.leftImage);
			} else {
				// Stops a load still pending for this recycled row's previous video, so that image
				// cannot overwrite the placeholder.
				Picasso.with(context).cancelRequest(hold.leftImage);
				hold.leftImage.setImageResource(R.drawable.new_loading);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MoFangApplication.application.manager.addMovieHistory(mVideo, "history");
					Intent intent = new Intent(context, VideoActivity.class);
					// The whole video object goes into the Intent, so MVideo must be Serializable
					// or Parcelable.
					intent.putExtra("video", mVideo);
					intent.putExtra("classes", mVideo.getClasses());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	public ArrayList<MVideo> getData() {
		if (videos == null)
			videos = new ArrayList<MVideo>();
		return videos;
	}

	@SuppressWarnings("unchecked")
	public void setData(ArrayList<?> data) {
		data = data == null ? new ArrayList<MVideo>() : data;
		// Copies the elements into the adapter's own list, so later changes to the caller's list
		// do not affect the rows. A null argument empties the list.
		videos.clear();
		videos.addAll((ArrayList<MVideo>) data);
		this.notifyDataSetChanged();
	}

	class Holder {
		ImageView leftImage;
		/**
		 * 电影视频标题
		 */
		TextView videoTitle;
		/**
		 * 时长
		 */
		TextView videoDuration;
		/**
		 * 点击量
		 */
		TextView videoViewCoun;
		/**
		 * 发布日期
		 */
		TextView videoPublished;
		LinearLayout listAdView;
		RelativeLayout mnewsItemLayout;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(ArrayList<?> data) {
		// A null list appends nothing, but the list still refreshes.
		data=data == null ? new ArrayList<MVideo>() : data;
		videos.addAll((ArrayList<MVideo>) data);
		this.notifyDataSetChanged();
	}
}
