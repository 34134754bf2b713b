/*
 * Acts as a launch router. Each onStart starts DownloadService, then either finishes on a "quit"
 * extra or fetches the ad display type in the background and opens the next screen. Push launches
 * open BoardActivity followed by a news, picture or video screen chosen by the "type" extra.
 * Launches without "from" open WelcomActivity.
 */
package com.selnevo.app114.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selnevo.app114.Constant;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.entity.AdType;
import com.selnevo.app114.http.HttpClients;
import com.selnevo.app114.service.DownloadService;
import com.selnevo.app114.util.ThreadPoolUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;

public class QuitActivity extends BaseActivity {

	/**
	 * Value of the "from" extra that marks a push launch.
	 */
	public static final String FROM_PUSH_STRING = "from_push_string";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MoFangApplication.getGaTracker().set("&cd", "QuitActivity页面");

		MobclickAgent.openActivityDurationTrack(false);

	}

	@Override
	protected void onStart() {

		super.onStart();

		// Runs on every onStart, including the quitting path.
		startService(new Intent(this, DownloadService.class));

		Intent startIntent = getIntent();

		boolean quit = startIntent.getBooleanExtra("quit", false);

		if (quit) {
			finish();
		} else {

			ThreadPoolUtils.execute(new Runnable() {

				@Override
				public void run() {

					// Runs on a pool thread. The parsed show type lands in the static
					// Constant.AD_TYPE, so screens that read it before this finishes see the
					// previous value.
					String url = MessageFormat.format(Constant.GET_ANDROID_AD, Constant.BASE_URL_STRING, getString(R.string.topic_id));

					byte[] data = HttpClients.doGetBytes(url);

					Constant.AD_TYPE = AdType.parseadAdType(data).getShowType();
				}
			});

			// A "from" value other than FROM_PUSH_STRING opens nothing.
			if (startIntent.hasExtra("from")) {
			    
				if (startIntent.getStringExtra("from").equalsIgnoreCase(FROM_PUSH_STRING)) {

					Intent intent = new Intent(this, BoardActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

					if (startIntent.hasExtra("type")) {

						// type is parsed as a decimal string: 1 is news, 2 a picture set, 4 a
						// video. A non-numeric value throws NumberFormatException.
						switch (Integer.valueOf(startIntent.getStringExtra("type"))) {

						case 1:
							
						    // Show type 3 leaves intent pointing at BoardActivity, so the extras
						    // are added to it and it is started a second time.
						    switch (Integer.valueOf(getString(R.string.news_show_type))) {
                            
						    case 1:
						        intent = new Intent(this, NewsViewActivity.class);
						        break;
						    case 2:
						        intent = new Intent(this, NewsViewNativeActivity.class);
						        break;
						    case 3:
						        break;

                            default:
                                intent = new Intent(this, NewsViewActivity.class);
                                break;
                            }
                        
							intent.putExtra("newsID", getIntent().getStringExtra("ids"));
							
							intent.putExtra("classes", getIntent().getStringExtra("classes"));
							
							startActivity(intent);
							break;

						case 2:

							Intent pictureIntent = new Intent(this, PictureReadActivity.class);

							// Feeds PictureReadActivity's picid source, with "classes" used as the
							// title.
							pictureIntent.putExtra("picid", getIntent().getStringExtra("ids"));

							pictureIntent.putExtra("picName", getIntent().getStringExtra("classes"));

							startActivity(pictureIntent);
							break;

						case 4:

							Intent videoIntent = new Intent(this, VideoActivity.class);

							videoIntent.putExtra("ids", getIntent().getStringExtra("ids"));

							startActivity(videoIntent);
							break;

						default:
							break;
						}
					}
				}

			} else {
				Intent intent = new Intent(this, WelcomActivity.class);
				startActivity(intent);
			}
		}
	}
}
