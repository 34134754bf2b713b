/*
 * Shows a plain list of news pictures with no ad rows, one row per list element. Each row shows a
 * Picasso thumbnail and the picture description. Tapping a row that has a picture URL opens
 * MovePicContentActivity with the picture's id, a shortened id, the URL and the description.
 * setData replaces the backing list, and addData appends to it.
 */
package com.selnevo.app114.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevo.app114.R;
import com.selnevo.app114.activity.MovePicContentActivity;
import com.selnevo.app114.entity.NewsPicture;
import com.selnevo.app114.util.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 新闻列表适配器
 */
public class MovePicCangAdapter extends BaseContentAdapter {

	Context context;
	ArrayList<NewsPicture> newsPictures = new ArrayList<NewsPicture>();
	LayoutInflater inflater;

	public MovePicCangAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return newsPictures.size();
	}

	@Override
	public Object getItem(int position) {
		return newsPictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder hold;
		// The picture is looked up before the view is bound, so position must be below getCount;
		// there is no offset for ad rows.
		final NewsPicture newsPicture = newsPictures.get(position);

		if (convertView == null) {
			hold = new Holder();
			convertView = inflater.inflate(R.layout.mnew_list_item, null);
			hold.leftImageView = (ImageView) convertView.findViewById(R.id.left_image);
			hold.newsTitle = (TextView) convertView.findViewById(R.id.new_title);
			hold.newsContent = (TextView) convertView.findViewById(R.id.new_content);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}
		
		if (!TextUtils.isEmpty(newsPicture.getPicUrl())) {
			// The thumbnail is resized to 100 by 53 dp and center-cropped.
			int width = DisplayUtil.dip2px(context, 100);
			int heigh = DisplayUtil.dip2px(context, 53);
			Picasso.with(context).load(newsPicture.getPicUrl()).resize(width, heigh).centerCrop().placeholder(R.drawable.new_loading).into(hold.leftImageView);
		} else {
			// Cancels a load that may still be pending from the row's previous picture, so the
			// placeholder stays.
			Picasso.with(context).cancelRequest(hold.leftImageView);
			hold.leftImageView.setImageResource(R.drawable.new_loading);
		}
		hold.newsTitle.setText(newsPicture.getPicDesc());
		// Both the title and the content line show the description.
		hold.newsContent.setText(newsPicture.getPicDesc());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(newsPicture.getPicUrl())) {
					// Rows without a picture URL ignore clicks. When the id has no underscore,
					// indexOf returns -1 and +1 gives 0, so the whole id is sent. For example,
					// "a_b_c" sends "b_c".
					Intent intent = new Intent(context, MovePicContentActivity.class);

					// part of the id after the first underscore
					intent.putExtra("pic_id_head", newsPicture.getPicId().substring(newsPicture.getPicId().indexOf("_") + 1, newsPicture.getPicId().length()));
					intent.putExtra("pic_id", newsPicture.getPicId());
					intent.putExtra("pic_url", newsPicture.getPicUrl());
					intent.putExtra("pic_desc", newsPicture.getPicDesc());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	@Override
	public ArrayList<NewsPicture> getData() {
		if (newsPictures == null)
			newsPictures = new ArrayList<NewsPicture>();
		return newsPictures;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(ArrayList<?> data) {
		data = data == null ? new ArrayList<NewsPicture>() : data;
		// Keeps the caller's list object itself, so later changes to it show here after a refresh.
		// Null becomes an empty list.
		newsPictures = (ArrayList<NewsPicture>) data;
		notifyDataSetChanged();
	}

	class Holder {
		ImageView leftImageView;
		TextView newsTitle;
		TextView newsContent;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(ArrayList<?> data) {
		data = data == null ? new ArrayList<NewsPicture>() : data;
		// A null list appends nothing, but the list still refreshes.
		newsPictures.addAll((ArrayList<NewsPicture>) data);
		notifyDataSetChanged();
	}
}
