/*
 * Lists videos by title for choosing one, drawing the row whose id matches nowPlayId in yellow and
 * every other row in white. setVideos and setNowPlayId turn null into an empty list or an empty
 * string, so getView never compares against null. Only setVideos redraws the list, so after
 * setNowPlayId a caller must call notifyDataSetChanged before the highlight moves.
 */
package com.selnevo.app114.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnevo.app114.R;
import com.selnevo.app114.entity.MVideo;

import java.util.ArrayList;

public class ChooseVideoListAdapter extends BaseAdapter {

	ArrayList<MVideo> videos = new ArrayList<MVideo>();
	Context context;
	LayoutInflater inflater;
	String nowPlayId="";
	public ChooseVideoListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	public ArrayList<MVideo> getVideos() {
		if (videos == null) {
			videos = new ArrayList<MVideo>();
		}
		return videos;
	}

	public void setVideos(ArrayList<MVideo> videos) {
		this.videos = videos == null ? new ArrayList<MVideo>() : videos;
		notifyDataSetChanged();
	}

	

	public String getNowPlayId() {
		if(nowPlayId==null){
			nowPlayId = "";
		}
		return nowPlayId;
	}

	public void setNowPlayId(String nowPlayId) {
		this.nowPlayId = nowPlayId==null?"":nowPlayId;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public MVideo getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MVideo video = videos.get(position);
		// A fresh row is inflated on every call and convertView is ignored, so no state carries
		// over from a recycled row.
		convertView = inflater
				.inflate(R.layout.single_textview, null);

		TextView textView = (TextView) convertView.findViewById(R.id.movie_name);
		// The match ignores case, so ids "A1" and "a1" both highlight.
		if(video.getId().equalsIgnoreCase(nowPlayId)){
			textView.setTextColor(Color.YELLOW);
		}else{
			textView.setTextColor(Color.WHITE);
		}
		textView.setText(video.getT());
		return convertView;
	}


}
