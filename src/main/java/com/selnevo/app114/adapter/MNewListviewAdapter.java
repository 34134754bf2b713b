/*
 * Feeds a news list in which every tenth position from 10 on is an ad banner. The other positions
 * are news items, shifted back by the number of ads before them. News rows show a thumbnail,
 * title, text and date, and switch between two layouts depending on whether the item has text. A
 * tap records the item as history through the manager, then opens a detail activity chosen by the
 * news_show_type string resource. setData replaces the list and addData appends to it, each
 * followed by a redraw.
 */
package com.selnevo.app114.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.activity.NewsViewActivity;
import com.selnevo.app114.activity.NewsViewNativeActivity;
import com.selnevo.app114.entity.MNew;
import com.selnevo.app114.util.AdUtil;
import com.selnevo.app114.util.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MNewListviewAdapter extends BaseContentAdapter {

	ArrayList<MNew> news = new ArrayList<MNew>();
	Context context;
	LayoutInflater inflater;

	public MNewListviewAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// Rows 10, 20, 30 ... are ads, each with an item after it: 25 items give 27 rows.
		return news.size() + (news.size() - 2) / 9;
	}

	@Override
	public Object getItem(int position) {
		// Index mapping: position 25 has two ads before it, so it maps to item 25 - 25 / 10 = 23.
		return news.get(position >= 10 ? position - position / 10 : position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.mnew_list_item, null);
			holder.leftImageView = (ImageView) convertView
					.findViewById(R.id.left_image);
			holder.newsTitle = (TextView) convertView
					.findViewById(R.id.new_title);
			holder.newsContent = (TextView) convertView
					.findViewById(R.id.new_content);
			holder.newsTime = (TextView) convertView
					.findViewById(R.id.news_time);
			holder.newsDate = (TextView) convertView
					.findViewById(R.id.news_date);
			holder.listAdView = (LinearLayout) convertView
					.findViewById(R.id.list_ads);
			holder.mnewsItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.news_item);
			holder.newsViewTimeLayout = (RelativeLayout) convertView
					.findViewById(R.id.news_view_time);
			holder.newsViewTimeTextView = (TextView) convertView.findViewById(R.id.news_view_time_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Ad rows reuse the same layout with the news part hidden. The click listener is cleared
		// so that a recycled news row does not open its old item.
		if (position != 0 && position % 10 == 0) {// 广告
			convertView.setOnClickListener(null);

			if (!context.getString(R.string.show_list_ad).equalsIgnoreCase("0")) {
				// The banner is added only when show_list_ad is not "0", and context must be an
				// Activity here.
				new AdUtil(holder.listAdView, (Activity) context).addBanner();
			}

			holder.listAdView.setVisibility(View.VISIBLE);
			holder.mnewsItemLayout.setVisibility(View.GONE);
		} else {
			final MNew mNew = news.get(position >= 10 ? position - position
					/ 10 : position);
			holder.listAdView.setVisibility(View.GONE);
			holder.mnewsItemLayout.setVisibility(View.VISIBLE);
			// 显示图片
			if (mNew.getP() != null && !mNew.getP().equalsIgnoreCase("")) {
				// Thumbnails are resized to 100 x 53 dp converted to pixels, then center-cropped.
				int width = DisplayUtil.dip2px(context, 100);
				int heigh = DisplayUtil.dip2px(context, 53);
				if (mNew.getP() != null
						&& !mNew.getP().equalsIgnoreCase("")) {
					Picasso.with(context).load(mNew.getP()).resize(width, heigh)
							.centerCrop().placeholder(R.drawable.new_loading)
							.into(holder.leftImageView);
				}
				
			} else {
				// Cancelling first stops a load still pending for this recycled view from
				// replacing the placeholder.
				Picasso.with(context).cancelRequest(holder.leftImageView);
				holder.leftImageView.setImageResource(R.drawable.new_loading);
			}

			// Without text, the title may wrap to two lines and the date goes to newsDate with the
			// view count beside it. With text, the title stays on one line and the date goes to
			// newsTime.
			if(TextUtils.isEmpty(mNew.getN())){
				holder.newsTitle.setSingleLine(false);
				holder.newsTitle.setMaxLines(2);
				
				holder.newsTime.setVisibility(View.GONE);
				holder.newsDate.setVisibility(View.VISIBLE);
				// Keeps everything before the last space of the date, dropping its final part.
				holder.newsDate.setText(mNew.getDate().substring(0, mNew.getDate().lastIndexOf(" ")));
				holder.newsViewTimeLayout.setVisibility(View.VISIBLE);
				holder.newsViewTimeTextView.setText(mNew.getShow());
			}else{
				holder.newsTitle.setMaxLines(1);
				holder.newsTitle.setSingleLine(true);
				
				holder.newsTime.setVisibility(View.VISIBLE);
				holder.newsDate.setVisibility(View.GONE);
				holder.newsViewTimeLayout.setVisibility(View.GONE);
				holder.newsTime.setText(mNew.getDate().substring(0, mNew.getDate().lastIndexOf(" ")));
			}
			holder.newsContent.setText(mNew.getN());
			holder.newsTitle.setText(mNew.getT());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MoFangApplication.application.manager
							.addMNewHistory(mNew, "history");
					Intent intent = null;
					// news_show_type picks the viewer; type 3 opens none.
					switch (Integer.valueOf(context.getString(R.string.news_show_type))) {
					case 1:
						intent = new Intent(context, NewsViewActivity.class);
						break;
					case 2:
						// An empty field1 counts as 0. A value of 0 opens NewsViewNativeActivity,
						// and any other number opens NewsViewActivity.
						int field1 = 0;
						String fText = mNew.getField1();
						if(TextUtils.isEmpty(fText)){
							fText = "0";
						}
						field1 = Integer.valueOf(fText);
						if(field1==0){
							intent = new Intent(context,NewsViewNativeActivity.class);
						}else{
							intent = new Intent(context,NewsViewActivity.class);
						}
						break;
					case 3:
						return;
					default:
						intent = new Intent(context, NewsViewActivity.class);
						break;
					}
					
					// Besides the id, the title travels as "classes" and the item's own classes as
					// "trueClasses".
					intent.putExtra("newsID", mNew.getId());
					intent.putExtra("classes", mNew.getT());
					intent.putExtra("trueClasses", mNew.getClasses());
					intent.putExtra("fromurl", mNew.getFromurl());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class Holder {
		TextView newsTitle;
		TextView newsContent;
		ImageView leftImageView;
		TextView newsTime;
		TextView newsDate;
		LinearLayout listAdView;
		RelativeLayout mnewsItemLayout;
		RelativeLayout newsViewTimeLayout;
		TextView newsViewTimeTextView;
	}

	@Override
	public ArrayList<MNew> getData() {
		if (news == null) {
			news = new ArrayList<MNew>();
		}
		return news;
	}

	@Override
	public void setData(ArrayList<?> data) {
		// The given list is kept, not copied, so later changes by the caller show up in the
		// adapter.
		news = data == null ? new ArrayList<MNew>() : (ArrayList<MNew>) data;
		notifyDataSetChanged();
	}

	@Override
	public void addData(ArrayList<?> data) {
		// A null batch appends nothing but still triggers a redraw.
		data = data == null ? new ArrayList<MNew>() : data;
		news.addAll((ArrayList<MNew>) data);
		notifyDataSetChanged();
	}

}
