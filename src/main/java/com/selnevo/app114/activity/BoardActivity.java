/*
 * Main screen: a sliding menu with left and right menu fragments around a content area whose
 * bottom tabs are built only after TopicTask reports its topics. Screens talk through local
 * broadcasts: this activity sends LEFT_MENU_BROAD_STRING intents with an "action" extra when the
 * menu opens or closes, a tab is chosen or a login result arrives, and it listens for
 * "show_content_string" to retitle or close the left menu. onCreate also starts ads and push and,
 * depending on the stored setup count, a version check and an icon service. Back needs two presses
 * within three seconds to quit.
 */
package com.selnevo.app114.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.entity.DIYItem;
import com.selnevo.app114.entity.Topic;
import com.selnevo.app114.fragment.ContentFragment;
import com.selnevo.app114.fragment.LeftMenuFragment;
import com.selnevo.app114.fragment.RightMenuFragment;
import com.selnevo.app114.fragment.SingleTypeFragment;
import com.selnevo.app114.reciver.DownloadReciver;
import com.selnevo.app114.task.TopicTask;
import com.selnevo.app114.util.AdUtil;
import com.selnevo.app114.widget.menu.MenuUtils;
import com.selnevo.app114.widget.myslidingmenu.SlidingFragmentActivity;
import com.selnevo.app114.widget.myslidingmenu.SlidingMenu;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Extends SlidingFragmentActivity rather than BaseActivity, so it makes its own Weibo, Google
 * Analytics and Umeng calls.
 */
public class BoardActivity extends SlidingFragmentActivity implements IWeiboHandler.Response {
	/**
	 * Intent action for every broadcast this screen sends; the next three constants are values of
	 * its "action" extra, with SHOW_LEFT_STRING carrying "open", SHOW_COUNT_STRING carrying
	 * "count" and USER_LOGIN_SUCCESS nothing else.
	 */
	public static final String LEFT_MENU_BROAD_STRING = "left_menu_broad_string";
	public static final String SHOW_COUNT_STRING = "show_count_string";
	public static final String SHOW_LEFT_STRING = "show_left_string";
	public static final String USER_LOGIN_SUCCESS = "user_login_success";

	TopicTask mTopicTask;

	protected SlidingMenu mSlidingMenu;

	protected LeftMenuFragment mLeftMenuFragment;

	protected RightMenuFragment mRightMenuFragment;

	/**
	 * Set only on the multi-tab path of initBottom, index k matching bottom layout child k; stays
	 * null when the single video fragment is used.
	 */
	ContentFragment[] mContentFragments;
    SingleTypeFragment singleVideoFragment;

	TextView mTitleTextView;
	LinearLayout mBottomLayout;
	//记录两次按back键的时间差
	long clickTime = 0;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MenuUtils.getinstenes().mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//广告
		new AdUtil(BoardActivity.this).initAd();

		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(2);
		mSlidingMenu
				.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth() / 6);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setFadeDegree(0.4f);
		mSlidingMenu.setBehindScrollScale(0);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened(int current) {
				// Broadcasts open=true only for this value of current; the closed listener below
				// broadcasts open=false only when current is 1.
				if (current == 0) {
					Intent i = new Intent(LEFT_MENU_BROAD_STRING);
					i.putExtra("action", SHOW_LEFT_STRING);
					i.putExtra("open", true);
					LocalBroadcastManager.getInstance(BoardActivity.this).sendBroadcast(
							i);

				}
			}
		});
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed(int current) {
				if (current == 1) {
					Intent i = new Intent(LEFT_MENU_BROAD_STRING);
					i.putExtra("action", SHOW_LEFT_STRING);
					i.putExtra("open", false);
					LocalBroadcastManager.getInstance(BoardActivity.this).sendBroadcast(
							i);
				}
			}
		});

		// These layouts must be set before the transaction below, which places the menu fragments
		// into menu_frame and right_frame.
		setContentView(R.layout.main_layout);
		setBehindContentView(R.layout.left_menu_frame);
		mSlidingMenu.setSecondaryMenu(R.layout.right_menu_frame);

		mLeftMenuFragment = LeftMenuFragment.newInstance(new Bundle());
		mRightMenuFragment = RightMenuFragment.newInstance(new Bundle());
		t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.menu_frame, mLeftMenuFragment);
		t.replace(R.id.right_frame, mRightMenuFragment);
		// Allows the commit even after state is saved, at the cost that this transaction may be
		// lost if the activity is later restored.
		t.commitAllowingStateLoss();

		mBottomLayout = (LinearLayout) findViewById(R.id.main_bottom);
		mTitleTextView = (TextView) findViewById(R.id.title_text);

		// Tapping toggles the left menu: closes it if showing, otherwise opens it with animation.
		findViewById(R.id.left_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mSlidingMenu.isMenuShowing()) {
					mSlidingMenu.toggle();
				} else {
					mSlidingMenu.showMenu(true);
				}
			}
		});

		findViewById(R.id.right_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mSlidingMenu.isSecondaryMenuShowing()) {
					mSlidingMenu.toggle();
				} else {
					mSlidingMenu.showSecondaryMenu(true);
				}
			}
		});

		// The listener stores the fetched topics and then builds the bottom tabs, so
		// mContentFragments exists only after this task calls back.
		mTopicTask = new TopicTask(listener, BoardActivity.this);
		mTopicTask.execute(new String[]{getString(R.string.topic_id),
				getString(R.string.diy_item_name),
				"1"});
		// Lets other screens change the title or close the left menu; unregistered in onDestroy.
		LocalBroadcastManager.getInstance(BoardActivity.this).registerReceiver(receiver, new IntentFilter("show_content_string"));
		PushSettings.enableDebugMode(BoardActivity.this, true);
		PushManager.startWork(BoardActivity.this, 0,
				getString(R.string.baidu_api_key));
		// Sets the screen name before onStart sends the app view hit.
		MoFangApplication.getGaTracker().set("&cd", "首页");

		//网速足够检查更新
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Checks for updates when the stored setup count is a multiple of five (0, 5 or 10, but
		// not 3) and no check has run in this process; isCheck is set only once a check is sent on
		// Wi-Fi, so without Wi-Fi it is retried on the next create.
		if ((MoFangApplication.application.setupTime.getInt("setuptime", 0) % 5 == 0) && !MoFangApplication.isCheck) {
			if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
				DownloadReciver.sendCheckVersionBoard(BoardActivity.this);
				MoFangApplication.isCheck = true;
			}
		}
        //启动服务, 有10次后启动
        if (MoFangApplication.application.setupTime.getInt("setuptime", 0) > 10) {
            // A count of 10 does not start it; 11 does.
            MoFangApplication.startIconService();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(BoardActivity.this).unregisterReceiver(receiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MoFangApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	/**
	 * Handles "show_content_string" broadcasts; either extra can arrive alone, and both are
	 * applied when both are sent.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("classes")) {
				mTitleTextView.setText(intent.getStringExtra("classes"));

			}

			if (intent.hasExtra("close")) {
				// Closes only the left menu and only when the flag is true; toggling a closed menu
				// would open it, hence the isMenuShowing check.
				if (mSlidingMenu.isMenuShowing() && intent.getBooleanExtra("close", true)) {
					mSlidingMenu.toggle();
				}
			}
		}
	};

	/**
	 * One transaction field reused by onCreate, initBottom and every tab click; each user assigns
	 * a fresh transaction before adding operations to it.
	 */
	FragmentTransaction t;

	TopicTask.GetTopicListener listener = new TopicTask.GetTopicListener() {
		@Override
		public void onGetTopic(ArrayList<Topic> result) {
			MoFangApplication.application.manager.addTopics(result);
			initBottom();
		}
	};

	/**
	 * Tells receivers of LEFT_MENU_BROAD_STRING which content type is now shown, passing the
	 * item's type string as "count".
	 */
	private void sendTypeBroad(String type) {
		Intent intent = new Intent(LEFT_MENU_BROAD_STRING);
		intent.putExtra("action", SHOW_COUNT_STRING);
		intent.putExtra("count", type);
		LocalBroadcastManager.getInstance(BoardActivity.this).sendBroadcast(intent);
	}

	private void initBottom() {
		ArrayList<DIYItem> items = DIYItem.parseItemList(BoardActivity.this, "content_item", "content", false, true);
		// Hidden items are left out, so item k is fragment k and child k of the bottom layout.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (!items.get(i).isShow()) {
				items.remove(i);
			}
		}

		if (items.size() > 0) {
            // A lone visible item of type "4" replaces the tab bar: the bar is hidden, a
            // SingleTypeFragment fills the content area and no tab fragments are created.
            if (items.size() == 1 && items.get(0).getTypeString().equalsIgnoreCase("4")) {
                mBottomLayout.setVisibility(View.GONE);
                t = getSupportFragmentManager().beginTransaction();
                singleVideoFragment = SingleTypeFragment.newInstance(new Bundle());
                t.add(R.id.content, singleVideoFragment);
                t.attach(singleVideoFragment);
                t.commitAllowingStateLoss();
                sendTypeBroad(items.get(0).getTypeString());
            } else {
                // One fragment and one bottom child per (shown) item.
                mContentFragments = new ContentFragment[items.size()];
                t = getSupportFragmentManager().beginTransaction();
                LayoutInflater inflater = LayoutInflater.from(this);
                for (int i = 0; i < items.size(); i++) {
                    final int j = i;
                    final DIYItem diyItem = items.get(i);
                    final String typeString = diyItem.getTypeString();

                    if (diyItem.isShow()) {
                        View mBottomView = inflater.inflate(R.layout.content_bottom_layout, null);
                        ImageView bottomImageView = (ImageView) mBottomView
                                .findViewById(R.id.bottom_image);
                        // The tag holds the type string so the click handler can look up this
                        // child's images from the view alone.
                        mBottomView.setTag(diyItem.getTypeString());
                        // bottomPicMap values are read as [unselected image, selected image, label
                        // string id]; the first tab starts selected.
                        if (j == 0) {
                            bottomImageView.setImageResource(MoFangApplication.bottomPicMap
                                    .get(diyItem.getTypeString())[1]);
                        } else {
                            bottomImageView.setImageResource(MoFangApplication.bottomPicMap
                                    .get(diyItem.getTypeString())[0]);
                        }
                        Button button = ((Button) mBottomView.findViewById(R.id.button));
                        button.setText(MoFangApplication.bottomPicMap.get(
                                diyItem.getTypeString())[2].intValue());
                        mContentFragments[i] = ContentFragment.newInstance(diyItem.getTypeString());
                        t.add(R.id.content, mContentFragments[i]);
                        t.attach(mContentFragments[i]);
                        t.hide(mContentFragments[i]);
                        // Shows fragment j and hides the rest, swapping each tab's image to
                        // selected or unselected, then broadcasts this tab's type. With visible
                        // types [1, 4], tapping the second tab shows the type 4 fragment, hides
                        // the type 1 fragment and gives only the second tab the selected image.
                        mBottomView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                t = getSupportFragmentManager()
                                        .beginTransaction();
                                // Relies on the bottom layout having no children besides the tabs
                                // added here, in item order.
                                for (int k = 0; k < mContentFragments.length; k++) {
                                    // Tab k is child k of the bottom layout.
                                    View mBottomView = mBottomLayout
                                            .getChildAt(k);
                                    if (k == j) {
                                        t.show(mContentFragments[k]);
                                        ((ImageView) mBottomView
                                                .findViewById(R.id.bottom_image))
                                                .setImageResource(MoFangApplication.bottomPicMap
                                                        .get(mBottomView.getTag())[1]);
                                    } else {
                                        t.hide(mContentFragments[k]);
                                        ((ImageView) mBottomView
                                                .findViewById(R.id.bottom_image))
                                                .setImageResource(MoFangApplication.bottomPicMap
                                                        .get(mBottomView.getTag())[0]);
                                    }
                                }
                                t.commitAllowingStateLoss();
                                sendTypeBroad(typeString);
                            }
                        });
                        // Weight 1 gives every tab an equal share of the bar.
                        mBottomLayout.addView(mBottomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    }
                }
                t.commitAllowingStateLoss();
                t = getSupportFragmentManager().beginTransaction();
                // Shown in a separate transaction after the adds are committed.
                t.show(mContentFragments[0]);
                t.commitAllowingStateLoss();
                // Announces the first type, matching the fragment shown above.
                sendTypeBroad(items.get(0).getTypeString());
            }
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open menu and never reaches the default back handling; other keys do.
		if (keyCode == KeyEvent.KEYCODE_BACK && !mSlidingMenu.isSecondaryMenuShowing() && !mSlidingMenu.isMenuShowing()) {
			// Back presses within three seconds of the prompt quit; clickTime starts at 0, so the
			// first press always prompts. E.g. a prompt at 10,000 ms and a press at 12,000 ms
			// quits, while a press at 14,000 ms prompts again.
			if (System.currentTimeMillis() - clickTime < 3000) {
				Intent intent = new Intent(BoardActivity.this, QuitActivity.class);
				intent.putExtra("quit", true);
				// With FLAG_ACTIVITY_CLEAR_TOP, if QuitActivity is already in the task the
				// activities above it are closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Toast.makeText(BoardActivity.this, R.string.click_quit,
						Toast.LENGTH_SHORT).show();
				clickTime = System.currentTimeMillis();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with either menu open closes it instead of prompting.
			mSlidingMenu.toggle();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK acts; any request returning it is treated as a completed login and
		// broadcast as USER_LOGIN_SUCCESS.
		switch (resultCode) {
			case RESULT_OK:
				// The subscription request still gets the login broadcast, just without the success
				// toast.
				if (requestCode != LeftMenuFragment.RSS_REQUEST) {
					Toast.makeText(this, getString(R.string.login_success),
							Toast.LENGTH_SHORT).show();
				}
				Intent i = new Intent(LEFT_MENU_BROAD_STRING);
				i.putExtra("action", USER_LOGIN_SUCCESS);
				LocalBroadcastManager.getInstance(BoardActivity.this).sendBroadcast(i);
				break;

			default:
				break;
		}
	}


	@Override
	public void onResponse(BaseResponse baseResponse) {
		// Same mapping as BaseActivity.onResponse: 0, 1 and 2 pick a toast; other codes show
		// nothing.
		switch(baseResponse.errCode){
			case 0:
				Toast.makeText(BoardActivity.this, R.string.share_success, Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(BoardActivity.this,  R.string.share_cancle, Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(BoardActivity.this, R.string.share_erro, Toast.LENGTH_LONG).show();
				break;
		}
	}

}
