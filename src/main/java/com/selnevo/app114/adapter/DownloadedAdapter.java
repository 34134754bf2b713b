/*
 * Lists finished downloads with their name, parent and size on disk, plus a delete button that
 * shows only in delete mode. The overridden notifyDataSetChanged reloads the whole list from
 * manager.queryDownloadedVideos before redrawing, so both setDel and a delete tap pick up the
 * stored state. Until it is first called, the list stays empty.
 */
package com.selnevo.app114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selnevo.app114.Constant;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.entity.LocalVideo;
import com.selnevo.app114.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class DownloadedAdapter extends BaseAdapter {

	ArrayList<LocalVideo> localVideos = new ArrayList<LocalVideo>();
	Context context;
	LayoutInflater inflater;
	private boolean del = false;

	public DownloadedAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	public void setDel(boolean del) {
		this.del = del;
		notifyDataSetChanged();
	}

	public boolean isDel() {
		return del;
	}

	public ArrayList<LocalVideo> getLocalVideos() {
		return localVideos;
	}

	@Override
	public int getCount() {
		return localVideos.size();
	}

	@Override
	public LocalVideo getItem(int position) {
		return localVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LocalVideo video = localVideos.get(position);
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.downloaded_item, null);
			holder = new Holder();
			holder.videoName = (TextView) convertView
					.findViewById(R.id.video_name);
			holder.videoParent = (TextView) convertView
					.findViewById(R.id.video_parent);
			holder.videoCurrent = (TextView) convertView
					.findViewById(R.id.video_current);
			holder.chooseDel = (Button) convertView
					.findViewById(R.id.choose_del);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		if (del) {
			holder.chooseDel.setVisibility(View.VISIBLE);
		} else {
			holder.chooseDel.setVisibility(View.GONE);
		}

		holder.videoName.setText(video.getVideoName());
		holder.videoParent.setText(video.getVideoParent());
		// The size comes from the directory DOWNLOAD_MEDIA_PATH/<video name>, measured again on
		// every bind. It is divided by 1024 twice before "MB" is appended, so with an integer
		// result 5,242,880 shows as 5MB.
		holder.videoCurrent.setText(Utils.getDirSize(new File(Constant.DOWNLOAD_MEDIA_PATH+ File.separator+ video.getVideoName())) / 1024/1024
				+ "MB");
		holder.chooseDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes by download id; the refresh below then re-queries the manager, so the
				// removed row drops out.
				MoFangApplication.application.manager.delDownloadedVideo(video.getDownloadId());
				DownloadedAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class Holder {
		TextView videoName;
		TextView videoParent;
		TextView videoCurrent;
		Button chooseDel;
	}

	@Override
	public void notifyDataSetChanged() {
		// Replaces the contents in place, so the list returned by getLocalVideos stays the same
		// object.
		localVideos.clear();
		localVideos.addAll(MoFangApplication.application.manager.queryDownloadedVideos());
		super.notifyDataSetChanged();
	}

}
