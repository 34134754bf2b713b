/*
 * Turns each VideoBannerBean into one ImageView page. instantiateItem adds the view to the pager
 * and returns the view itself as the page key. A tap opens VideoActivity with the bean's id as
 * "ids". When the id is empty, it opens WebViewActivity with the bean's link and title instead.
 */
package com.selnevo.app114.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnevo.app114.R;
import com.selnevo.app114.activity.VideoActivity;
import com.selnevo.app114.activity.WebViewActivity;
import com.selnevo.app114.entity.VideoBannerBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages of the video banner: each shows the banner picture; a tap opens its video, or its link
 * when it names no video.
 */
public class VideoPagerAdapter extends PagerAdapter {

	Context context;
	ArrayList<VideoBannerBean> beans = new ArrayList<VideoBannerBean>();

	public VideoPagerAdapter(Context context) {
		this.context = context;
	}

	public void setBeans(ArrayList<VideoBannerBean> beans) {
		// Null becomes an empty list, so getCount and instantiateItem always have a list to read.
		this.beans = beans == null ? new ArrayList<VideoBannerBean>() : beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final VideoBannerBean bean = beans.get(position);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setContentDescription(bean.getTitle());
		// An empty picture URL loads nothing and leaves the page without an image.
		if (bean.getPic().length() > 0) {
			Picasso.with(context).load(bean.getPic()).placeholder(R.drawable.new_loading).into(image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// An empty id means the banner links to a web page rather than to a video.
				if (bean.getId().length() > 0) {
					intent = new Intent(context, VideoActivity.class);
					intent.putExtra("ids", bean.getId());
				} else {
					intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", bean.getLink());
					intent.putExtra("classes", bean.getTitle());
				}
				context.startActivity(intent);
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page after setBeans notifies, so
		// the views of replaced banners are not kept.
		return POSITION_NONE;
	}
}
