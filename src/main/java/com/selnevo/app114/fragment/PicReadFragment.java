/*
 * Shows one picture from a URL in a zoomable PhotoView and, for a GIF, swaps in an animated
 * GifImageView once a separate download of the file finishes. onCreateView has Picasso load the
 * URL. For a GIF, its callback asks DownloadReciver to fetch the file under picName.
 * mPictureDownloadReceiver then matches the "down_load_success" broadcast by that name and decodes
 * the saved file. Taps on either view broadcast PIC_CLICK_STRING. The receiver is registered in
 * onCreateView and unregistered in onDestroy, so both must run, in that order.
 */
package com.selnevo.app114.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selnevo.app114.Constant;
import com.selnevo.app114.R;
import com.selnevo.app114.reciver.DownloadReciver;
import com.selnevo.app114.util.MD5Util;
import com.selnevo.app114.widget.photoview.PhotoView;
import com.selnevo.app114.widget.photoview.PhotoViewAttacher;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PicReadFragment extends Fragment{
	/**
	 * Action of the broadcast sent whenever the still or the animated view is tapped.
	 */
	public final static String PIC_CLICK_STRING = "pic_click_string";
	PhotoView photoView;
	GifImageView picGif;
	GifDrawable gifDrawable;
	String picUrl;
	View view;
	ProgressBar loadGifBar;
	String picType;
	String picName;
	/**
	 * Sets picUrl and picType directly on the new instance. For a URL not ending in ".gif",
	 * picType becomes the cache file extension, so it is expected to include its dot, for example
	 * ".jpg".
	 */
	public static PicReadFragment newInstance(String url,String type){
		PicReadFragment fragment = new PicReadFragment();
		
		fragment.picUrl = url;
		fragment.picType = type;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pic_read_item, null);
		photoView = (PhotoView) view.findViewById(R.id.pic_content);
		picGif = (GifImageView) view.findViewById(R.id.pic_gif);
		loadGifBar = (ProgressBar) view.findViewById(R.id.load_bar);
		if(!TextUtils.isEmpty(picUrl)){
			// The cache file name is the MD5 of the URL plus an extension: ".gif" when the URL
			// ends that way in any case, else picType as given, which may be null.
			picName = MD5Util.getMD5String(picUrl)+(picUrl.toLowerCase().endsWith(".gif")?".gif":picType);
			Picasso.with(getActivity()).load(picUrl).into(photoView,new Callback() {
				
				@Override
				public void onSuccess() {
					// The still frame is now on screen, so the placeholder goes. For a GIF, that
					// first frame stays visible under the progress bar until the full file
					// arrives.
					view.findViewById(R.id.place_holder).setVisibility(View.GONE);
					// A GIF is detected either from the URL suffix or from picType, so a GIF
					// behind a URL without an extension is still fetched when the caller passes
					// ".gif".
					if(picUrl.toLowerCase().endsWith("gif")||(picType!=null&&picType.equalsIgnoreCase(".gif"))){
						loadGifBar.setVisibility(View.VISIBLE);
						DownloadReciver.sendDownLoadPicBoard(getActivity(),picName,picUrl);
						RelativeLayout.LayoutParams gifLayout = (RelativeLayout.LayoutParams) picGif.getLayoutParams();
						// Sizes the GIF view to the height, in pixels and truncated to int, of the
						// bitmap as PhotoView currently draws it, so the animation takes the still
						// frame's place without a jump in height.
						gifLayout.height = (int) photoView.getDisplayRect().height();
						picGif.setLayoutParams(gifLayout);
					}
					
				}
				
				@Override
				public void onError() {
					((ImageView)view.findViewById(R.id.place_holder)).setImageResource(R.drawable.picturebgseorr);
					// A failed still load still starts the GIF download, so the animation can
					// later appear over the error image.
					if(picUrl.toLowerCase().endsWith("gif")||(picType!=null&&picType.equalsIgnoreCase(".gif"))){
						loadGifBar.setVisibility(View.VISIBLE);
						DownloadReciver.sendDownLoadPicBoard(getActivity(),picName,picUrl);
					}
					
				}
			});
		}
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				getActivity().sendBroadcast(new Intent(PIC_CLICK_STRING));
			}
		});
		picGif.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().sendBroadcast(new Intent(PIC_CLICK_STRING));
			}
		});
		getActivity().registerReceiver(mPictureDownloadReceiver, new IntentFilter("down_load_success"));
		
		return view;
	}
	BroadcastReceiver mPictureDownloadReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String name = intent.getStringExtra("picName");
			// Every registered fragment gets every download broadcast. The case-insensitive name
			// match keeps only the one meant for this picture.
			if(name.equalsIgnoreCase(picName)){
				if(PicReadFragment.this.picName.toLowerCase().endsWith(".gif")){
					try {
						// The path uses the same picName sent with the download request, so the
						// file name computed in onCreateView and this lookup must stay in step.
						gifDrawable = new GifDrawable(new File(Constant.DOWNLOAD_PIC_PATH+File.separator+PicReadFragment.this.picName));						
						picGif.setBackgroundDrawable(gifDrawable);
						picGif.setVisibility(View.VISIBLE);
						loadGifBar.setVisibility(View.GONE);
						photoView.setVisibility(View.GONE);
						view.findViewById(R.id.place_holder).setVisibility(View.GONE);
						gifDrawable.start();
					} catch (IOException e) {
						// If decoding fails, only the progress bar is hidden and the still or
						// error image stays visible.
						e.printStackTrace();
						loadGifBar.setVisibility(View.GONE);
					}
				}else{
					// A matching file whose name does not end in ".gif" only produces a toast; the
					// still view stays as it is.
					Toast.makeText(context, R.string.suceess, Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping picGif releases the view, and recycle frees the GIF's decoded frame memory.
		if(picGif!=null){
			picGif.destroyDrawingCache();
			picGif = null;
		}
		if(gifDrawable!=null){
			gifDrawable.recycle();
		}
		// Pairs the registration made in onCreateView.
		getActivity().unregisterReceiver(mPictureDownloadReceiver);
	}
}
