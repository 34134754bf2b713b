/*
 * Backs a picture list in which every tenth row from row 10 on is a banner slot instead of a
 * picture. getCount, getItem and getView all use the same mapping from list position to picture
 * index. Each inflated row keeps a Holder of its child views. Picture rows load their image with
 * Picasso and, on click, record a history entry and open PictureReadActivity. setData replaces the
 * backing list and addData appends to it; both refresh the list.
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
import com.selnevo.app114.activity.PictureReadActivity;
import com.selnevo.app114.entity.MPicture;
import com.selnevo.app114.util.AdUtil;
import com.selnevo.app114.util.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 图片 列表适配器
 */
public class MPictureListviewAdapter extends BaseContentAdapter {

	Context context;
	ArrayList<MPicture> pictures = new ArrayList<MPicture>();
	LayoutInflater inflater;

	public MPictureListviewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Adds one ad row for every nine pictures after the first, with Java division truncating
	 * toward zero. For example, 11 pictures give 11 + 9/9 = 12 rows with the ad at row 10, and 20
	 * pictures give 22 rows. With 0 or 1 pictures, -2/9 and -1/9 truncate to 0, so no ad row
	 * appears.
	 */
	public int getCount() {
		// an ad at rows 10, 20, 30 ... that has an item after it
		return pictures.size() + (pictures.size() - 2) / 9;
	}

	public Object getItem(int position) {
		// Subtracts the ad rows that come before this position. For example, row 21 has two ads
		// above it (rows 10 and 20), so it maps to picture 19.
		return pictures.get(position >= 10 ? position - position / 10 : position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder hold;
		if (convertView == null) {
			hold = new Holder();
			convertView = inflater.inflate(R.layout.mpic_list_item, null);
			hold.imageView = (ImageView) convertView.findViewById(R.id.left_image);
			hold.imageTitle = (TextView) convertView.findViewById(R.id.pic_content);
			hold.listAdView = (LinearLayout)convertView.findViewById(R.id.list_ads);
			hold.mnewsItemLayout = (RelativeLayout)convertView.findViewById(R.id.news_item);
			hold.imageSize = (TextView) convertView.findViewById(R.id.pic_size_text);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}
		// Ad row. The recycled view may still carry a picture's click listener, so it is cleared.
		// The context is cast to Activity, so the adapter must be built with one.
		if(position!=0&&position%10==0){
			convertView.setOnClickListener(null);
			if(!context.getString(R.string.show_list_ad).equalsIgnoreCase("0")){
				new AdUtil(hold.listAdView, (Activity)context).addBanner();
			}
			hold.listAdView.setVisibility(View.VISIBLE);
			hold.mnewsItemLayout.setVisibility(View.GONE);
		}else{
			hold.listAdView.setVisibility(View.GONE);
			hold.mnewsItemLayout.setVisibility(View.VISIBLE);
			final MPicture mPicture = pictures.get(position >= 10 ? position - position / 10 : position);
			hold.imageTitle.setText(mPicture.getT());
			hold.imageSize.setText(mPicture.getHasPicCount() + "");

			int left_image_margin = DisplayUtil.dip2px(context, 10);
			// The image spans the screen width minus 10dp, and its height is half the width,
			// giving a 2:1 box.
			int width = MoFangApplication.screenwidth - left_image_margin;

			int height = width / 2;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			hold.imageView.setLayoutParams(params);

			/**
			 * 加载图片
			 */
			if (!(mPicture.getUrl() == null || mPicture.getUrl().equalsIgnoreCase(""))) {
				Picasso.with(context).load(mPicture.getUrl()).placeholder(R.drawable.new_loading).into(hold.imageView);
			} else {
				// A recycled row may still have a load pending for the picture it showed before;
				// cancelling stops that image from replacing the placeholder later.
				Picasso.with(context).cancelRequest(hold.imageView);
				hold.imageView.setImageResource(R.drawable.new_loading);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picture is stored in history before the reader opens. The reader
					// receives its id, title and classes as extras.
					MoFangApplication.application.manager.addMPictureHistory(mPicture, "history");
					Intent intent = new Intent(context, PictureReadActivity.class);
					intent.putExtra("picid", mPicture.getId());
					intent.putExtra("picName", mPicture.getT());
					intent.putExtra("classes", mPicture.getClasses());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	public ArrayList<MPicture> getData() {
		if (pictures == null)
			pictures = new ArrayList<MPicture>();
		return pictures;
	}

	@SuppressWarnings("unchecked")
	public void setData(ArrayList<?> data) {
		// Keeps the caller's list object itself, so changes made to it later show here once the
		// adapter is notified. A null list becomes an empty one.
		pictures = data == null ? new ArrayList<MPicture>() : (ArrayList<MPicture>) data;
		this.notifyDataSetChanged();
	}

	class Holder {
		ImageView imageView;
		TextView imageTitle;
		TextView imageSize;
		LinearLayout listAdView;
		RelativeLayout mnewsItemLayout;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(ArrayList<?> data) {
		// A null list appends nothing, but the list still refreshes.
		data=data == null ? new ArrayList<MPicture>() : data;
		pictures.addAll((ArrayList<MPicture>) data);
		this.notifyDataSetChanged();
	}

}
