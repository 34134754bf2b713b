/*
 * Plays one video from the first source found among three extras. "video" is an MVideo that is
 * already loaded, "ids" is a detail fetched from the server on a pool thread, and "video_name" is
 * a file under Constant.DOWNLOAD_MEDIA_PATH. The first two go through show, which records mVideo,
 * titles the page, reveals the download button and streams the video's URL; the file goes straight
 * to play. play shows the loading bar, and the prepared or error listener hides it again. The
 * download button reads mVideo, which only show sets.
 */
package com.selnevo.app114.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.selnevo.app114.Constant;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.entity.MVideo;
import com.selnevo.app114.http.HttpClients;
import com.selnevo.app114.reciver.DownloadReciver;
import com.selnevo.app114.task.MediumTask;
import com.selnevo.app114.util.ThreadPoolUtils;

import org.json.JSONObject;

import java.io.File;
import java.text.MessageFormat;

/**
 * The video player. The video comes as "video" (an MVideo, with "classes"), as "ids" (fetched from
 * the server) or as "video_name" (a finished download in Constant.DOWNLOAD_MEDIA_PATH). An online
 * video can be downloaded with the title's right button.
 */
public class VideoActivity extends BaseActivity {

	VideoView mVideoView;
	ProgressBar mLoadBar;
	View mDownloadButton;
	/**
	 * Set only by show; the title's download button, which show alone makes visible, reads its
	 * fields.
	 */
	MVideo mVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_layout);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mLoadBar = (ProgressBar) findViewById(R.id.load_bar);
		mDownloadButton = findViewById(R.id.title_btn_right);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mLoadBar.setVisibility(View.GONE);
			}
		});
		// Returning true tells VideoView the error is handled, so it shows no dialog of its own on
		// top of the toast.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mLoadBar.setVisibility(View.GONE);
				Toast.makeText(VideoActivity.this, R.string.video_error, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDownloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// a new download, named by the title, listed under its category
				DownloadReciver.sendDownLoadVideoBoard(VideoActivity.this, 0, mVideo.getP(), mVideo.getT(), mVideo.getUrl(),
						mVideo.getClasses(), true, 0);
				Toast.makeText(VideoActivity.this, R.string.video_download_start, Toast.LENGTH_SHORT).show();
			}
		});

		if (getIntent().hasExtra("video")) {
			show((MVideo) getIntent().getSerializableExtra("video"));
		} else if (getIntent().hasExtra("ids")) {
			final String id = getIntent().getStringExtra("ids");
			ThreadPoolUtils.execute(new Runnable() {

				@Override
				public void run() {
					// The "4" passed to the detail URL is the same value DBManager keeps as MOVIE.
					JSONObject json = HttpClients.doGetJson(MessageFormat.format(Constant.GET_DETAIL, Constant.BASE_URL_STRING, "4", id));
					final MVideo video = json == null ? null : MediumTask.parse(json, MVideo.class);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A failed fetch still hides the bar and shows the toast, even when
							// the activity is closing; a successful one is shown only while the
							// activity is open.
							if (video == null) {
								mLoadBar.setVisibility(View.GONE);
								Toast.makeText(VideoActivity.this, R.string.video_error, Toast.LENGTH_SHORT).show();
							} else if (!isFinishing()) {
								show(video);
							}
						}
					});
				}
			});
		} else if (getIntent().hasExtra("video_name")) {
			String name = getIntent().getStringExtra("video_name");
			// A local file has no MVideo, so the file name serves as the title and the download
			// button is not revealed.
			setTitleTextView(name);
			play(Uri.fromFile(new File(Constant.DOWNLOAD_MEDIA_PATH, name)));
		}

		// Names the screen on the application's tracker after the app name and the "classes"
		// extra.
		MoFangApplication.getGaTracker().set("&cd", "视频详细_" + getString(R.string.app_name) + "_" + getIntent().getStringExtra("classes"));
	}

	private void show(MVideo video) {
		mVideo = video;
		setTitleTextView(video.getT());
		mDownloadButton.setVisibility(View.VISIBLE);
		play(Uri.parse(video.getUrl()));
	}

	/**
	 * The loading bar stays visible until onPrepared or onError hides it. VideoView holds the
	 * start request until the video is prepared.
	 */
	private void play(Uri uri) {
		mLoadBar.setVisibility(View.VISIBLE);
		mVideoView.setVideoURI(uri);
		mVideoView.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player when the screen is destroyed.
		mVideoView.stopPlayback();
	}
}
