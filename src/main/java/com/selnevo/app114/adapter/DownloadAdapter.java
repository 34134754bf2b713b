/*
 * Shows downloads in progress, each row holding a progress bar, a percentage, a state label and a
 * pause/resume icon. The bar's primary progress is downCount and its secondary progress is
 * downNowCount, and the percentage uses whichever of the two is larger. A tap on the icon writes
 * the new downNow flag through MoFangApplication.application.manager and then broadcasts through
 * DownloadReciver to stop or start the transfer. In delete mode a button removes the entry through
 * the manager. fileNameString, set by the two-argument setDownloadingVideos, names the video
 * labelled as downloading.
 */
package com.selnevo.app114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.entity.DownloadingVideo;
import com.selnevo.app114.reciver.DownloadReciver;

import java.util.ArrayList;

public class DownloadAdapter extends BaseAdapter {

	ArrayList<DownloadingVideo> downloadingVideos = new ArrayList<DownloadingVideo>();
	Context context;
	LayoutInflater inflater;
	private boolean del;
	String fileNameString;
	public DownloadAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	public boolean isDel() {
		return del;
	}

	/**
	 * Only stores the flag, so the delete buttons show or hide on the next redraw.
	 */
	public void setDel(boolean del) {
		this.del = del;
	}

	public ArrayList<DownloadingVideo> getDownloadingVideos() {
		return downloadingVideos;
	}

	/**
	 * Copies the given items into the adapter's own list instead of keeping the caller's list,
	 * then redraws.
	 */
	public void setDownloadingVideos(ArrayList<DownloadingVideo> downloadingVideos) {
		this.downloadingVideos.clear();
		this.downloadingVideos.addAll(downloadingVideos);
		notifyDataSetChanged();
	}
	public void setDownloadingVideos(ArrayList<DownloadingVideo> downloadingVideos
			,String fileName) {
		this.downloadingVideos.clear();
		this.downloadingVideos.addAll(downloadingVideos);
		this.fileNameString = fileName;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return downloadingVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return downloadingVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DownloadingVideo video = downloadingVideos.get(position);
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.downloading_item, null);
			holder = new Holder();
			holder.videoCurrent = (TextView) convertView
					.findViewById(R.id.video_current);
			holder.videoDownState = (ImageView) convertView
					.findViewById(R.id.download_state);
			holder.videoName = (TextView) convertView
					.findViewById(R.id.video_name);
			holder.videoParent = (TextView) convertView
					.findViewById(R.id.video_parent);
			holder.videoProgressBar = (ProgressBar) convertView
					.findViewById(R.id.video_pro);
			holder.videoSpeed = (TextView) convertView
					.findViewById(R.id.video_speed);
			holder.button = (Button) convertView.findViewById(R.id.choose_del);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.videoProgressBar.setMax(video.getCount());
		holder.videoProgressBar.setProgress(video.getDownCount());
		holder.videoProgressBar.setSecondaryProgress(video.getDownNowCount());
		
		// The larger count is used so the percentage never lags the bar. For example, count 200,
		// downCount 50 and downNowCount 80 give 80 * 100 / 200 = 40, which replaces "$var" in
		// download_current.
		int downCount = 0;
		if (video.getDownNowCount() > video.getDownCount()) {
			downCount = video.getDownNowCount();
		}else{
			downCount = video.getDownCount();
		}
		holder.videoCurrent
				.setText(MoFangApplication
						.application
						.getString(R.string.download_current)
						.replace(
								"$var",
								""+downCount * 100 / video
										.getCount()));

		holder.videoParent.setText(video.getVideoParent() 
				);
		holder.videoName.setText(video.getVideoNamme());
		// downNow 1 means active. Among active rows only the one whose name matches
		// fileNameString, ignoring case, reads 正在下载 (downloading), and the rest read 等待下载
		// (waiting). Any other downNow value reads 已暂停 (paused).
		if (video.getDownNow() == 1) {
			if(fileNameString==null||!fileNameString.equalsIgnoreCase(video.getVideoNamme())){
				holder.videoSpeed.setText("等待下载");
			}else{
				holder.videoSpeed.setText("正在下载");
			}
			
			holder.videoDownState.setImageResource(R.drawable.downloading_down);
		} else {
			holder.videoSpeed.setText("已暂停");
			holder.videoDownState
					.setImageResource(R.drawable.downloding_cancle);
		}

		if (del) {
			holder.button.setVisibility(View.VISIBLE);
		} else {
			holder.button.setVisibility(View.GONE);
		}

		// holder is assigned in two branches, so the listener below needs this final copy to reach
		// this row's progress bar.
		final Holder rowHolder = holder;
		// Listeners are set again on every bind so that a recycled row acts on the video now at
		// this position.
		holder.videoDownState.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				if (video.getDownNow() == 1) {
					// Pausing stores downNow 0 and copies downCount into downNowCount, both in the
					// manager and on the item, so a later resume starts from the confirmed count.
					MoFangApplication.application.manager
							.updataDownVideoDownNowById(0,
									video.getDownloadId());
					System.out.println(video.getDownCount());
					MoFangApplication.application.manager
							.updataDownVideoDownNowCount(video.getDownCount(), 
									video.getDownloadId());
					video.setDownNowCount(video.getDownCount());
					DownloadReciver.sendStopDownBoard(context,video.getVideoNamme());
				} else {
					// Resuming stores downNow 1 and sends downNowCount in the download broadcast,
					// together with the item's id, picture, name, url and parent.
					MoFangApplication.application.manager
							.updataDownVideoDownNowById(1,
									video.getDownloadId());
					System.out.println(video.getDownNowCount());
					rowHolder.videoProgressBar.setSecondaryProgress(video.getDownNowCount());
					DownloadReciver.sendDownLoadVideoBoard(context,
							video.getDownloadId(), video.getVideoPic(),
							video.getVideoNamme(), video.getVideoUrl(),
							video.getVideoParent(),false,video.getDownNowCount());
				}
			}
		});
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes by download id through the manager and stops the transfer by name. This
				// adapter's own list stays unchanged until setDownloadingVideos is called again.
				MoFangApplication.application.manager
						.delDownloadingVideo(video.getDownloadId());
				DownloadReciver.sendStopDownBoard(context,video.getVideoNamme());
			}
		});

		return convertView;

	}

	class Holder {
		TextView videoName;
		TextView videoSpeed;
		ProgressBar videoProgressBar;
		TextView videoParent;
		TextView videoCurrent;
		ImageView videoDownState;
		Button button;
	}
}
