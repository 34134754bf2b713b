/*
 * Shows a three-page wall inside a PullToRefreshView, with positions 0, 1 and 2 matching the three
 * action bar menus, and keeps the selected page in the static CURRENT_INDEX. onCreate builds the
 * views, then registers a ScoreWallReceiver. Broadcasts, header pulls and screen changes all
 * become Messages on myHandler, with what set to one of the int constants here and arg1 usually a
 * page index. Pages load through loadData and ScrollWallContent.loadData, and the score loads
 * through a ScoreWallScoreLoader handed to ServiceBinder. clear unregisters the receiver and
 * empties the static ad lists when the activity finishes or is destroyed.
 */
package cn.melvono.vip.feng.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.vip.feng.ui.view.MyHorizontalScrollView;
import cn.melvono.vip.feng.ui.view.PullToRefreshView;
import cn.melvono.vip.feng.ui.view.ScrollLayout;
import cn.melvono.vip.feng.ui.view.ScrollLayout.ZDYOnScreenChangeListener;
import cn.melvono.vip.feng.ui.view.ScrollWallContent;
import cn.melvono.vip.feng.util.AppUtil;
import cn.melvono.vip.feng.util.DevDevice;
import cn.melvono.vip.feng.util.DevLogger;
import cn.melvono.vip.feng.util.ServiceBinder;

import java.util.ArrayList;
import java.util.List;

public class ScoreWallActivity extends Activity implements OnClickListener,
		OnTouchListener, ZDYOnScreenChangeListener, OnLongClickListener {

	public static boolean isHeadFresh = false;


	/**
	 * These are what codes for myHandler messages: 0 asks for a normal page load and 1 for a head
	 * refresh, with arg1 naming the page.
	 */
	public static final int LOAD_DATA_NORMAL = 0;

	public static final int LOAD_DATA_HEADFRESH = 1;


	/**
	 * Written in this code only by select, and read by HeaderRefreshListener and ScoreWallReceiver
	 * as arg1; being static, it outlives any one instance.
	 */
	public static int CURRENT_INDEX = 0;

	public static final int CHANGE_DEEP_TASK = 2;

	public static final int CHANGE_MY_SCORE = 3;

	/**
	 * This and the other action strings are the ones initUtil registers ScoreWallReceiver for,
	 * alongside a literal sign-success action.
	 */
	public static final String GET_SCORE_SUCCESS_ACTION = "cn.melvono.get_score_success";


	public static final String GET_SCORE_ERROR_ACTION = "cn.melvono.get_score_error";


	public static final int REDUCE_DEEP_TASK = 4;


	public static final String SCORE_ACTION = "cn.melvono.change.score";

	public static final String TASK_ACTION = "cn.melvono.get.task";

	/**
	 * These lists are static, so they survive this activity; clear empties them.
	 */
	public static List ad_list = new ArrayList();
	public static List ad_app_list = new ArrayList();
	public static List ad_game_list = new ArrayList();

	/**
	 * Set in onCreate before initView and again in onResume; views, resource lookups and receiver
	 * registration all go through it.
	 */
	Context context = null;

	/**
	 * A ScoreWallHandler, created in onCreate before initView, because getScore runs inside
	 * initView and its loader sends to this field.
	 */
	Handler myHandler = null;

	private BroadcastReceiver receiver = null;

	PullToRefreshView pullToRefreshView = null;

	private MyHorizontalScrollView action_bar = null;

	private ScrollLayout scrollLayout = null;

	private ScrollWallContent all_ad_view = null;
	private ScrollWallContent app_ad_view = null;
	private ScrollWallContent game_ad_view = null;
	private TextView tv_deep_task = null;
	TextView tv_deep_task_num = null;


	TextView tv_scorewall_score = null;

	private ImageView iv_scorewall_back = null;
	/**
	 * Given to all three ScrollWallContent pages, so a finished load on any page ends the
	 * pull-to-refresh header.
	 */
	private onLoadFinishListener listener = new LoadFinishListener(this);

	/**
	 * The lists are static and are emptied here, so a wall opened again starts with empty lists.
	 */
	private void clear() {
		// The receiver is registered on context in initUtil, so it is unregistered through the
		// same context, once.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		if (ad_app_list != null) {
			ad_app_list.clear();
		}
		if (ad_game_list != null) {
			ad_game_list.clear();
		}
		if (ad_list != null) {
			ad_list.clear();
		}
	}

	/**
	 * The score is not read in place: the loader reads it and sends CHANGE_MY_SCORE to myHandler,
	 * so myHandler has to be set first.
	 */
	final void getScore() {
		ScoreWallScoreLoader loader = new ScoreWallScoreLoader(this);
		ServiceBinder.getInstance().execute(loader);
	}

	private void initListener() {
		scrollLayout.setOnScreenChangeListener(this);
		scrollLayout.setOnTouchListener(this);

		tv_deep_task.setOnClickListener(this);
		iv_scorewall_back.setOnClickListener(this);

		tv_scorewall_score.setOnLongClickListener(this);
	}

	private void initScorllLayout() {
		scrollLayout = new ScrollLayout(context);

		scrollLayout.setBackgroundColor(context.getResources().getColor(
				AppUtil.getResourceId(context, "color", "ge_gray_litle")));

		// Page indices 0, 1 and 2 match the menu order in initTopViewAndValue and the cases in
		// loadData.
		all_ad_view = new ScrollWallContent(context, 0, listener);
		scrollLayout.addView(all_ad_view);

		app_ad_view = new ScrollWallContent(context, 1, listener);
		scrollLayout.addView(app_ad_view);

		game_ad_view = new ScrollWallContent(context, 2, listener);
		scrollLayout.addView(game_ad_view);
		pullToRefreshView.addView(scrollLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// select(0) records page 0 in CURRENT_INDEX; only the first page is loaded at start.
		select(0);

		all_ad_view.loadData();
	}

	private void initTopViewAndValue() {
		action_bar = (MyHorizontalScrollView) findViewById(AppUtil
				.getResourceId(context, "id", "sv_actionbar"));
		// The list order fixes the positions 0, 1, 2 that ActionBarClickListener passes to select.
		final List menus = new ArrayList();
		menus.add("今日推荐");
		menus.add("热门应用");
		menus.add("热门游戏");
		action_bar.init(menus, new ActionBarClickListener(this));

		getScore();
	}

	private void initUtil() {
		receiver = new ScoreWallReceiver(this);
		// The literal fifth action is the one ScoreWallReceiver maps to REDUCE_DEEP_TASK.
		IntentFilter filter = new IntentFilter();
		filter.addAction(TASK_ACTION);
		filter.addAction(SCORE_ACTION);
		filter.addAction(GET_SCORE_SUCCESS_ACTION);
		filter.addAction(GET_SCORE_ERROR_ACTION);
		filter.addAction("cn.melvono.vip.signsuccess");
		context.registerReceiver(receiver, filter);
	}

	private void initView() {
		tv_deep_task = (TextView) findViewById(AppUtil.getResourceId(this,
				"id", "tv_scorewall_deep_runnable"));
		tv_deep_task_num = (TextView) findViewById(AppUtil.getResourceId(this,
				"id", "tv_deep_task_num"));
		tv_scorewall_score = (TextView) findViewById(AppUtil.getResourceId(
				this, "id", "tv_scorewall_score"));
		iv_scorewall_back = (ImageView) findViewById(AppUtil.getResourceId(
				this, "id", "iv_scorewall_back"));
		pullToRefreshView = (PullToRefreshView) findViewById(AppUtil
				.getResourceId(this, "id", "pull_view"));
		pullToRefreshView.init(context);
		pullToRefreshView
				.setOnHeaderRefreshListener(new HeaderRefreshListener(this));
		initTopViewAndValue();
		initScorllLayout();
		// initListener comes last because scrollLayout is only created in initScorllLayout; called
		// earlier, it would hit a null scrollLayout.
		initListener();
	}

	final void loadData(Message msg, boolean isHeadFresh) {
		// arg1 picks the page, 0, 1 or 2; any other value loads nothing, though the static flag
		// below is still set.
		int id = msg.arg1;
		// The static flag is set before the chosen page's loadData call, so that call runs with
		// this message's value.
		ScrollWallContent.isHeadRefresh = isHeadFresh;
		switch (id) {
		case 0:
			all_ad_view.loadData();
			break;
		case 1:
			app_ad_view.loadData();
			break;
		case 2:
			game_ad_view.loadData();
			break;
		}
	}

	final void select(int id) {
		// CURRENT_INDEX is updated even when the page already shows; the snap happens only when id
		// differs from the current screen, so select(2) while on screen 0 snaps, but select(0) on
		// 0 does not.
		CURRENT_INDEX = id;
		if (id != scrollLayout.getCurScreen()) {
			scrollLayout.snapToScreen(id);
			DevLogger.debug("ScoreWall", "position :　" + id);
		}
	}

	public void OnScreenChange(int position, int oldPosition,
			Boolean fromSlideGesture, int whichToSnapTo) {
		// Keeps CURRENT_INDEX and the action bar in step with the new screen, then asks myHandler
		// for a normal load of that page.
		select(position);
		action_bar.select(position, false);
		Message msg = Message.obtain();
		msg.what = LOAD_DATA_NORMAL;
		msg.arg1 = position;
		myHandler.sendMessage(msg);
	}

	/**
	 * Cleanup runs from finish, and from onDestroy for a destroy without finish.
	 */
	@Override
	public void finish() {
		super.finish();
		clear();
	}

	public void onClick(View v) {
		if (v == tv_deep_task) {
			Intent i = new Intent(this, ScoreDeepTaskActivity.class);
			startActivity(i);
		} else if (v == iv_scorewall_back) {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this precedes
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppUtil.getResourceId(this, "layout",
				"mobile7_ge_scorewall"));
		// context is set before initView, which passes it to views and resource lookups.
		context = this;

		// The handler exists before initView because getScore, called inside it, sends its result
		// to myHandler.
		myHandler = new ScoreWallHandler(this);
		initView();
		// The receiver is registered last, after views and handler exist, since onReceive sends to
		// myHandler and may call getScore.
		initUtil();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clear skips the receiver once it is null, so it is unregistered at most once across
		// finish and onDestroy.
		if (!isFinishing()) {
			clear();
		}
	}

	public boolean onLongClick(View v) {
		if (v == tv_scorewall_score) {
			String uid = DevDevice.getUid(context);
			String myChannel = DevDevice.getChannel();
			// The version name and code are fixed values here, shown only in the toast.
			String myVersionName = "2.0";
			int myVersionCode = 15;
			Toast.makeText(
					context,
					"uid:" + uid + "\t myChannel:" + myChannel
							+ "\tmyVersionName:" + myVersionName
							+ "\tmyVersionCode:" + myVersionCode,
					Toast.LENGTH_LONG).show();
		}
		// Returning false leaves the long press not consumed.
		return false;
	}

	@Override
	protected void onResume() {
		// context is assigned again each time the activity resumes.
		context = this;
		super.onResume();
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets scrollLayout go on with its own touch handling.
		return false;
	}

	/**
	 * Callback handed to each ScrollWallContent; LoadFinishListener implements it.
	 */
	public interface onLoadFinishListener {
		void onLoadingFinish();
	}

}
