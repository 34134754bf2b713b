/*
 * Builds and runs a full-screen activity that lists ad apps in a three-group expandable list under
 * a themed title bar with a back button, a title and an optional score. onCreate first runs
 * initServices, which fetches the image, ads, dimension and score helpers and creates the group
 * and child lists. createLayout then builds every view in code and ends by calling loadAds, which
 * posts a message to MessageHandler and binds a ScoreCallback through ServiceBinder. The
 * package-private collect, load and record methods fill installedPackages, userPackages and
 * DataCache.failedScoreApps, and onPackageInstalled moves entries between the child lists and
 * posts refresh messages. finish releases all lists, and tapping the retry text rebuilds them
 * through reload.
 */
package cn.melvono.vip.feng.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.melvono.vip.feng.business.AdsManageApi;
import cn.melvono.vip.feng.business.AsyncImageApi;
import cn.melvono.vip.feng.business.graphics.DrawableUtil;
import cn.melvono.vip.feng.business.impl.AdsApiFactory;
import cn.melvono.vip.feng.business.impl.ImageApiFactory;
import cn.melvono.vip.feng.business.impl.NetApi;
import cn.melvono.vip.feng.dao.util.DevScoreWallListListener;
import cn.melvono.vip.feng.dao.util.ItemLongClickListener;
import cn.melvono.vip.feng.ui.adapter.GroupAdapter;
import cn.melvono.vip.feng.ui.util.ListenerHolder;
import cn.melvono.vip.feng.util.AppUtil;
import cn.melvono.vip.feng.util.DataCache;
import cn.melvono.vip.feng.util.DevLogger;
import cn.melvono.vip.feng.util.DevScoreUtil;
import cn.melvono.vip.feng.util.DimenUtil;
import cn.melvono.vip.feng.util.ServiceBinder;
import cn.melvono.vip.feng.vo.DevAdsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the retry text and as a scroll listener that updates the adapter.
 * It is also a DevScoreWallListListener, added to ListenerHolder.listenerManager in createLayout
 * and removed in onDestroy.
 */
public class DevFuns extends Activity implements View.OnClickListener, android.widget.AbsListView.OnScrollListener,
		DevScoreWallListListener {
	/**
	 * 用户设置的标题和风格
	 */
	public static String title = null, theme = null;
	/** 使用通用的一份上下文 */
	Context context = null;
	/** 使用通用的一份handler */
	MessageHandler handler = null;
	/** 网络错误视图 */
	RelativeLayout errorLayout = null;
	/** 重新加载文字按钮 */
	private TextView retryText = null;
	/** 可滚动的树形列表控件 */
	ExpandableListView expandableList = null;
	/** 树的分组 */
	List groupTitles = null;
	/** 树的节点 */
	List childItems = null;
	/**
	 * 加载进度栏
	 */
	ProgressBar progressBar = null;
	/**
	 * 加载控制变量
	 */
	private int loadState = 0;
	/**
	 * 加载状态
	 */
	private boolean isLoading = false;

	/** 数据适配器 */
	GroupAdapter adapter = null;
	/** 首次进来需要加载数据 */
	private boolean firstLoad = true;
	/**
	 * 已安装的广告应用包名
	 */
	List installedPackages = new ArrayList();

	/**
	 * 已安装的用户应用列表包名
	 */
	List userPackages = new ArrayList();
	/** 积分工具类 */
	DevScoreUtil scoreHelper = null;
	/** 异步加载图片接口 */
	private AsyncImageApi imageApi = null;
	/** 像素适配接口 */
	private DimenUtil dimenUtil = null;
	/** 广告管理接口 */
	private AdsManageApi adsApi = null;
	/** 分数文字框 */
	TextView scoreView;

	/**
	 * 创建界面布局
	 */
	private RelativeLayout createLayout(Context ctx) {
		// Needs imageApi, dimenUtil and scoreHelper from initServices, so it must run after it;
		// the root is a grey RelativeLayout filling the window.
		RelativeLayout layout = new RelativeLayout(ctx);
		layout.setBackgroundColor(Color.rgb(214, 214, 214));
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The title bar is 55 dip tall, converted to pixels for the current screen.
		int titleBarHeight = dimenUtil.dip2px(ctx, 55);
		// 标题控件视图
		RelativeLayout titleLayout = new RelativeLayout(ctx);
		// Fixed ids from 90900 upward let sibling views anchor to each other through
		// RelativeLayout rules such as BELOW, RIGHT_OF and LEFT_OF.
		titleLayout.setId(90900);
		// The background is picked by theme: "blue", "red" and "black" each get their own
		// nine-patch, while "green" and any other value fall through to the green one, so theme
		// "purple" gives ge_green.9.png.
		titleLayout.setBackgroundDrawable(theme.equals("blue") ? imageApi
				.loadDrawable("ge_blue.9.png")
				: theme.equals("red") ? imageApi.loadDrawable("ge_red.9.png")
						: theme.equals("black") ? imageApi
								.loadDrawable("ge_black.9.png") : theme
								.equals("green") ? imageApi
								.loadDrawable("ge_green.9.png") : imageApi
								.loadDrawable("ge_green.9.png"));
		LayoutParams titleLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, titleBarHeight);
		layout.addView(titleLayout);
		titleLayout.setLayoutParams(titleLayoutParams);
		// 返回按钮视图
		ImageView goBackButton = new ImageView(ctx);
		Drawable drawableNormal = imageApi.loadDrawable("ge_ret.png");
		Drawable drawableFocused = imageApi.loadDrawable("ge_ret_pressed.png");
		goBackButton.setImageDrawable(DrawableUtil.newSelector(drawableFocused,
				drawableNormal));
		goBackButton.setId(90901);
		goBackButton.setPadding(20, 20, 20, 20);
		// The size is 52 by 52 raw pixels, not dip, and the 20-pixel padding on every side leaves
		// a 12 by 12 area for the image.
		LayoutParams goBackParams = new LayoutParams(52, 52);
		goBackParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		goBackButton.setLayoutParams(goBackParams);
		titleLayout.addView(goBackButton);
		goBackButton.setOnClickListener(new BackClickListener(this));
		// 分割线竖状条视图
		ImageView divider = new ImageView(ctx);
		LayoutParams dividerParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The divider sits just right of the back button, found through its id 90901.
		dividerParams.addRule(RelativeLayout.RIGHT_OF, 90901);
		dividerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		divider.setLayoutParams(dividerParams);
		titleLayout.addView(divider);
		divider.setImageDrawable(imageApi.loadDrawable("ge_line.png"));
		// 标题文字视图
		TextView titleText = new TextView(ctx);
		// A null user title falls back to the built-in heading text.
		if (title != null) {
			titleText.setText(title);
		} else {
			titleText.setText("热门应用推荐");
		}
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(18);
		LayoutParams titleTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleText.setLayoutParams(titleTextParams);
		titleLayout.addView(titleText);
		titleText.setOnLongClickListener(new ItemLongClickListener(this));
		// 标题分数
		scoreView = new TextView(ctx);
		scoreView.setId(90902);
		// The score is read from DevScoreUtil only once, at the moment the layout is built.
		if (AdsManager.isShowScore) {
			int score = scoreHelper.getScore(ctx);
			scoreView.setText(String.valueOf(score));
			scoreView.setTextColor(Color.WHITE);
			scoreView.setTextSize(14);
		} else {
			scoreView.setVisibility(View.GONE);
		}
		scoreView.setTextColor(Color.WHITE);
		scoreView.setTextSize(14);
		LayoutParams scoreParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		scoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		scoreParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		scoreParams.rightMargin = dimenUtil.dip2px(ctx, 20);
		scoreView.setLayoutParams(scoreParams);
		titleLayout.addView(scoreView);
		ImageView dollarImage = new ImageView(ctx);
		Bitmap dollarBitmap = imageApi.loadBitmap("ge_money.png");
		dollarImage.setImageBitmap(dollarBitmap);
		// The dollar icon takes its bitmap's own pixel size and sits left of the score view (id
		// 90902), 5 dip away from it.
		LayoutParams dollarParams = new LayoutParams(dollarBitmap.getWidth(),
				dollarBitmap.getHeight());
		dollarParams.rightMargin = dimenUtil.dip2px(ctx, 5);
		dollarParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		dollarParams.addRule(RelativeLayout.LEFT_OF, 90902);
		dollarImage.setLayoutParams(dollarParams);
		titleLayout.addView(dollarImage);

		/* ****************************************************************** */
		/* 判断AdsManager控制积分墙是否展示，如果不展示，隐藏分数显示 */
		/* ****************************************************************** */
		if (!AdsManager.isShowScore) {
			dollarImage.setVisibility(View.GONE);
		}
		// Together with the branch above, the score and the dollar icon stay visible only when
		// both AdsManager.isShowScore and AdsManager.isDevOpenIntegralWallScore are true; either
		// flag being false hides both.
		if (!AdsManager.isDevOpenIntegralWallScore) {
			scoreView.setVisibility(View.GONE);
			dollarImage.setVisibility(View.GONE);
		}
		// 初始化主显示区域
		expandableList = new ExpandableListView(ctx);
		expandableList.setVisibility(View.VISIBLE);
		expandableList.setId(90903);
		expandableList.setCacheColorHint(Color.WHITE);
		expandableList.setDivider(null);
		expandableList.setChildDivider(null);
		expandableList.setGroupIndicator(null);
		expandableList.setFadingEdgeLength(dimenUtil.dip2px(ctx, 15));
		expandableList.setPersistentDrawingCache(ExpandableListView.PERSISTENT_ANIMATION_CACHE
				| ExpandableListView.PERSISTENT_SCROLLING_CACHE);
		expandableList.setVerticalScrollBarEnabled(false);
		LayoutParams expandableListParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The list fills the space under the title bar, anchored to id 90900.
		expandableListParams.addRule(RelativeLayout.BELOW, 90900);
		layout.addView(expandableList, expandableListParams);
		expandableList.setOnChildClickListener(new ItemClickListener(this));
		// 创建适配器
		adapter = new GroupAdapter(ctx, groupTitles, childItems);
		// 初始化网络错误视图
		errorLayout = new RelativeLayout(ctx);
		// The error view starts hidden and covers the same area as the list; tapping its text goes
		// to onClick, which reloads.
		errorLayout.setVisibility(View.GONE);
		errorLayout.setId(90904);
		LayoutParams errorLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		errorLayoutParams.addRule(RelativeLayout.BELOW, 90900);
		layout.addView(errorLayout, errorLayoutParams);
		retryText = new TextView(ctx);
		retryText.setText("加载数据失败，点我重新加载");
		retryText.setTextColor(Color.WHITE);
		retryText.setTextSize(14);
		retryText.setGravity(Gravity.CENTER);
		LayoutParams retryParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		retryParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		errorLayout.addView(retryText, retryParams);
		retryText.setOnClickListener(this);
		// 加载进度显示
		progressBar = new ProgressBar(ctx);
		progressBar.setId(90904);
		LayoutParams progressBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The spinner is centred in the root and added last, so it draws above both the list and
		// the error view.
		layout.addView(progressBar, progressBarParams);
		/* ****************************************************************** */
		/* 注册积分变化监听器 */
		/* ****************************************************************** */
		if (ListenerHolder.listenerManager != null) {
			// Registration happens only when a listener manager already exists; onDestroy removes
			// this activity again.
			ListenerHolder.listenerManager.addListener(this);
		}
		/** 界面布局完成后加载数据 */
		loadAds();
		return layout;
	}

	/**
	 * 初始化各个工具类和必要的对象
	 */
	private void initServices() {
		// The order matters: scoreHelper must exist before initData, which reads the score unit
		// for the group titles.
		imageApi = ImageApiFactory.getInstance(this);
		adsApi = AdsApiFactory.getInstance(this);
		dimenUtil = DimenUtil.getInstance();
		// DevScoreUtil gets the context field, so onCreate must set context before calling here.
		scoreHelper = DevScoreUtil.getInstance(context);
		handler = new MessageHandler(this);
		initData();
		adapter = new GroupAdapter(context, groupTitles, childItems);
	}

	/**
	 * 发一条消息
	 */
	private void sendMessage(int what) {
		// Does nothing until initServices has created the handler; each what code is handled by
		// MessageHandler.
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = what;
			handler.sendMessage(message);
		}
	}

	/**
	 * 初始化数据容器
	 */
	private void initData() {
		// The lists are replaced rather than cleared, so an adapter built on the old lists keeps
		// the old data; reload therefore builds a new adapter afterwards.
		if (groupTitles != null) {
			groupTitles = null;
		}
		if (childItems != null) {
			childItems = null;
		}
		// The score unit from DevScoreUtil ends the first two group titles.
		String scoreUnit = scoreHelper.getScoreUnit(context);
		groupTitles = new ArrayList();
		groupTitles.add("安装试玩获取" + scoreUnit);
		groupTitles.add("再次体验获取" + scoreUnit);
		groupTitles.add("曾下载过的");
		// There is one child list per group title, in the same order, so group indexes 0, 1 and 2
		// line up across both lists and match fromGroup and toGroup in onPackageInstalled.
		childItems = new ArrayList();
		childItems.add(new ArrayList());
		childItems.add(new ArrayList());
		childItems.add(new ArrayList());
		// Both package lists start empty here and are filled by collectUserPackages and
		// collectAdsPackages.
		userPackages = new ArrayList();
		installedPackages = new ArrayList();
	}

	/**
	 * 加载数据
	 */
	private void loadAds() {
		// Posts message code 2 to the handler, then binds a ScoreCallback through ServiceBinder;
		// the load continues in that callback.
		sendMessage(2);
		ScoreCallback callback = new ScoreCallback(this);
		ServiceBinder.getInstance().bind(callback);
	}

	/**
	 * 收集用户安装的非系统应用包名
	 */
	final void collectUserPackages() {
		// Flag 0 asks the package manager for basic package info only.
		List<PackageInfo> pkgInfo = this.getPackageManager().getInstalledPackages(0);
		if (pkgInfo != null) {
			for (int i = 0; i < pkgInfo.size(); i++) {
				PackageInfo p = pkgInfo.get(i);
				// A package counts as a user app when the FLAG_SYSTEM bit of its flags is clear.
				// Names are appended, so a second call without initData in between adds them
				// again.
				if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					userPackages.add(p.packageName);
				}
			}
		}
	}

	/**
	 * 收集已安装状态的广告应用包名
	 */
	final void collectAdsPackages() {
		// Queries ad records whose intall_state column equals "1" and keeps their package names; a
		// null result adds nothing.
		List adsList = adsApi.select("intall_state=?", new String[] { "1" });
		if (adsList != null) {
			int size = adsList.size();
			DevAdsVo adsVo = null;
			for (int i = 0; i < size; i++) {
				adsVo = (DevAdsVo) adsList.get(i);
				String packageName = adsVo.getSoftPack();
				installedPackages.add(packageName);
			}
		}
	}

	/**
	 * 加载拼接地址的数据
	 */
	final void loadMosaicData() {
		// The request URL is the base URL followed by the mosaic path, and the response goes to
		// MosaicCallback with this activity.
		String mosaicUrl = AppUtil.getBaseUrl() + AppUtil.getMosaicPath();
		NetApi.getInstance().loadDataMosaicUrl(this, mosaicUrl, null, null, new MosaicCallback(this));
	}

	/**
	 * 记录未能成功获取积分的应用
	 */
	final void recordFailedScore() {
		try {
			// Reads ad records with score_state "0" and copies each one's package name and id into
			// a new DevAdsVo.
			List list = adsApi.select("score_state=?", new String[] { "0" });
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					DevAdsVo vo = new DevAdsVo();
					String packageName = ((DevAdsVo) (list.get(i))).getSoftPack();
					String appid = String.valueOf(((DevAdsVo) (list.get(i))).getSoftID());
					vo.setSoftPack(packageName);
					vo.setSoftGetScoreId(Integer.valueOf(appid));
					DevLogger.debug("DevFuns", "未能成功获取积分的应用是：" + packageName + " appid:" + appid);
					// Entries are keyed by package name, so a package listed twice keeps only its
					// last record; nothing is stored while the shared map is null.
					if (DataCache.failedScoreApps != null) {
						DataCache.failedScoreApps.put(packageName, vo);
					}
				}
			}
		} catch (Exception e) {
			// Any failure in the query or the copy is only logged, and records stored before it
			// stay in the map.
			DevLogger.error("DevFuns", e);
		}
	}

	/**
	 * 释放通用的一些数据
	 */
	private void releaseData() {
		// Every step is null-checked, so a second call, as when onDestroy calls finish after
		// finish already ran, finds the fields null and skips them.
		if (childItems != null) {
			childItems.clear();
			childItems = null;
		}
		if (groupTitles != null) {
			groupTitles.clear();
			groupTitles = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (installedPackages != null) {
			installedPackages.clear();
			installedPackages = null;
		}
		if (userPackages != null) {
			userPackages.clear();
			userPackages = null;
		}
		// DataCache.failedScoreApps is shared static state, so leaving this screen empties the
		// failed-score records gathered by recordFailedScore.
		if (DataCache.failedScoreApps != null && DataCache.failedScoreApps.size() > 0) {
			DataCache.failedScoreApps.clear();
		}
	}

	/**
	 * 重新加载数据
	 */
	private void reload() {
		// Rebuilds the three empty groups, then a new adapter over the new lists, because the
		// previous adapter points at the replaced ones.
		initData();
		adapter = new GroupAdapter(context, groupTitles, childItems);
		sendMessage(2);
		ReloadCallback reloadCallback = new ReloadCallback(this);
		// Starts the same way as loadAds, but binds ReloadCallback in place of ScoreCallback.
		ServiceBinder.getInstance().bind(reloadCallback);
	}

	/**
	 * 关闭界面前释放数据
	 */
	@Override
	public void finish() {
		// Data is released before the activity finishes, on every path that calls finish: the back
		// key, onDestroy and any other caller.
		releaseData();
		super.finish();
	}

	/**
	 * 按钮点击事件回调
	 */
	public void onClick(View view) {
		// 1.网络出错再次加载按钮回调
		if (view == retryText) {
			// In createLayout, the retry text is the only view that uses this activity as its
			// click listener.
			reload();
		}
	}

	/**
	 * 配置变化
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 本方法被调用时创建Activity
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// context must be set before initServices, which passes it to DevScoreUtil and
			// GroupAdapter.
			context = this;
			initServices();
			RelativeLayout layout = createLayout(context);
			setContentView(layout);
		} catch (Exception e) {
			// 出错时重试一次
			DevLogger.error("DevFuns", e);
			// The retry runs the same steps once more; a failure here is not caught and leaves
			// onCreate with the exception.
			initServices();
			RelativeLayout layout = createLayout(context);
			setContentView(layout);
		}
	}

	/**
	 * 本方法被调用时销毁Activity
	 */
	protected void onDestroy() {
		// Unregisters from the listener manager so install events stop reaching this activity once
		// it is destroyed.
		super.onDestroy();
		if (ListenerHolder.listenerManager != null) {
			ListenerHolder.listenerManager.removeListener(this);
		}
		finish();
	}

	/**
	 * 当键按下时触发
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts, since held-key repeats have a repeat count above 0.
		// Returning false leaves the event unhandled, so default key handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	/*************************************************** 以下为回调处理区域 **************************************************************/
	/**
	 * 应用被安装成功的回调
	 * 
	 * @param packageName
	 *            应用包名
	 * @param fromGroup
	 *            之前所在的分类
	 * @param toGroup
	 *            要转移到的分类
	 * @param isSignSucceed
	 *            签到分类的应用是否签到成功
	 */
	public void onPackageInstalled(String packageName, int fromGroup, int toGroup,
			boolean isSignSucceed) {
		// Message code 4 is posted for every install event before any group is examined.
		sendMessage(4);
		try {
			// Branches on the source group: from group 1 a successful sign reloads everything and
			// any other result moves the item; from group 2 items stay and get signmark 3; any
			// other group moves to toGroup.
			if (fromGroup == 1) {
				if (isSignSucceed) {
					// 签到分类的应用签到成功，重新请求一次服务器
					DevLogger.debug("DevFuns", "如果是签到分类的应用签到成功，重新请求一次服务器");
					reload();
				} else {
					for (int i = 0; i < ((List) (childItems.get(fromGroup))).size(); i++) {
						DevAdsVo adsVo = (DevAdsVo) (((List) (childItems.get(fromGroup)))
								.get(i));
						if (adsVo.getSoftPack().equals(packageName)) {
							// The target sets the marks: group 1 sets signmark 0, group 2 sets
							// signType 0 and signmark 3, and any other target leaves both
							// unchanged.
							switch (toGroup) {
							case 1:
								adsVo.setSignmark(0);
								break;
							case 2:
								adsVo.setSignType(0);
								adsVo.setSignmark(3);
								break;
							}
							adsVo.setInstalled(1);
							// When the target group's first entry has softID -1, the target list
							// is emptied before the moved item is added.
							if (((DevAdsVo) ((List) (childItems
									.get(toGroup))).get(0)).getSoftID() == -1) {
								((List) (childItems.get(toGroup))).clear();
							}
							((List) (childItems.get(toGroup))).add(adsVo);
							((List) (childItems.get(fromGroup))).remove(adsVo);
							// Message code 3 is posted after each moved item.
							sendMessage(3);
						}
					}
				}
			} else if (fromGroup == 2) {
				// Runs only while the lists exist and hold groups, since releaseData sets them to
				// null.
				if (groupTitles != null && groupTitles.size() > 0 && childItems != null) {
					DevLogger.debug("DevFuns", "应用安装之后回调此接口 包名：" + packageName
							+ ",此应用重新获取积分成功");
					for (int i = 0; i < ((List) (childItems.get(fromGroup))).size(); i++) {
						// Every entry with a matching package name gets signmark 3, not only the
						// first one.
						if (((DevAdsVo) ((List) (childItems.get(fromGroup))).get(i))
								.getSoftPack().equals(packageName)) {
							((DevAdsVo) ((List) (childItems.get(fromGroup))).get(i))
									.setSignmark(3);
						}
					}
					sendMessage(3);
				}
			} else {
				// toGroup -1 means the item has no target group, so nothing is moved.
				if (groupTitles != null && groupTitles.size() > 0 && childItems != null
						&& toGroup != -1) {
					DevLogger.debug("DevFuns", "应用安装之后回调此接口 包名：" + packageName
							+ ",原先是哪个分类：" + fromGroup + ",要被转移到："
							+ toGroup + "分类");
					// For example, fromGroup 0, toGroup 1 and a matching package give the item
					// signmark 0 and installed 1, append it to child list 1 and remove it from
					// child list 0.
					for (int i = 0; i < ((List) (childItems.get(fromGroup))).size(); i++) {
						DevAdsVo adsVo = (DevAdsVo) ((List) (childItems.get(fromGroup)))
								.get(i);
						if (adsVo.getSoftPack().equals(packageName)) {
							switch (toGroup) {
							case 1:
								adsVo.setSignmark(0);
								break;
							case 2:
								adsVo.setSignType(0);
								adsVo.setSignmark(3);
								break;
							}
							adsVo.setInstalled(1);
							if (((DevAdsVo) ((List) (childItems
									.get(toGroup))).get(0)).getSoftID() == -1) {
								((List) (childItems.get(toGroup))).clear();
							}
							((List) (childItems.get(toGroup))).add(adsVo);
							((List) (childItems.get(fromGroup))).remove(adsVo);
							sendMessage(3);
						}
					}
				}
			}
		} catch (Exception e) {
			// 出错时只记录日志
			DevLogger.error("DevFuns", e);
		}
	}

	/**
	 * 列表滚动监听
	 */
	public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	public void onScrollStateChanged(android.widget.AbsListView view,
			int scrollState) {
		// When scrolling stops, the adapter redraws every row; while the list is still moving,
		// only the adapter's scrollState field is updated and nothing is redrawn.
		if (scrollState == android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			if (adapter != null) {
				adapter.scrollState = scrollState;
			}
		}
	}
}
