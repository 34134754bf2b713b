package cn.melvono.vip.feng.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import cn.melvono.vip.feng.business.listener.DevListenerManager;
import cn.melvono.vip.feng.dao.parser.DataParserFactory;
import cn.melvono.vip.feng.dao.util.DevListener;
import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;
import cn.melvono.vip.feng.ui.util.ListenerHolder;
import cn.melvono.vip.feng.ui.view.InteractiveAdsView;
import cn.melvono.vip.feng.ui.view.MiniAdsView;
import cn.melvono.vip.feng.ui.view.TableScreenAdsView;
import cn.melvono.vip.feng.util.AnimiConfig;
import cn.melvono.vip.feng.util.AppUtil;
import cn.melvono.vip.feng.util.DataCache;
import cn.melvono.vip.feng.util.DevDevice;
import cn.melvono.vip.feng.util.DevInstallGetter;
import cn.melvono.vip.feng.util.DevJiFenService;
import cn.melvono.vip.feng.util.DevLogger;
import cn.melvono.vip.feng.util.DevNetUtil;
import cn.melvono.vip.feng.util.DevScoreUtil;
import cn.melvono.vip.feng.util.DiyAdsLoader;
import cn.melvono.vip.feng.util.ServiceBinder;
import cn.melvono.vip.feng.vo.AdsParamsVo;
import cn.melvono.vip.feng.vo.DevAdsVo;
import cn.melvono.vip.feng.vo.RequestVo;

import com.sevensdk.ge.service.DownService;

import java.util.List;

/**
 * <h3>Android 广告</h3>
 * 
 *主要功能有：<br>
 *1.动画有多种，分别是自左边弹出，自上边掉下，渐变,旋转<br>
 *2.动画，迷你广告，交互广告，弹窗广告均可以指定动画和个数<br>
 *3.加入积分<br>
 *4.增加服务器下载<br>
 *<br>
 */
public class AdsManager extends BaseAdsManager {

	private static final String INIT_ERROR_SCORE_RATES_IS_SMALLER_THEN_ZERO = "scoreRates can not be initialized smaller then 0";
	private static final String INIT_ERROR_UID_IS_NULL = "userID can not be initialized with null";
	private static final String INIT_ERROR_CHANNELID_IS_NULL = "channelID can not be initialized with null";
	private static final String INIT_ERROR_DEFAULT_SOCRE_IS_SMALLER_THEN_ZERO = "defaultScore can not be initialized smaller then 0";
	private static final String INIT_ERROR_SCORE_UNIT_IS_NULL = "scoreUnit can not be initialized with null";
	/** 动画向上出来 */
	public static final int ADS_ANIMI_UP = 0;
	/** 动画由左边出来 */
	public static final int ADS_ANIMI_LEFT = 1;
	/** 逐渐清晰 */
	public static final int ADS_ANIMI_FADE = 2;
	/** 滚动动画  */
	public static final int ADS_ANIMI_ROTATION = 3;
	public static final int DEV_DOWN_STYLE_SYSTEM = 0;
	public static final int DEV_DOWN_STYLE_CUSTOM = 1;
	/** TAG : DEV_DOWN_STYLE */
	public static int DEV_DOWN_STYLE = DEV_DOWN_STYLE_SYSTEM;

	/** PARAM : DEV_UID 用户id */
	public static String DEV_UID = "10000";
	/** PARAM : downService用于下载进行监听 */
	public static DownService downService = null;
	/** 帮助类实例 */
	private static DevDevice devDevice = null;
	/** PARAM : ServiceConnection用于下载进行监听 */
	public static ServiceConnection conn = null;
	/** IF : isDevOpenTest 标记是否开启测试广告,true开启 */
	public static boolean isDevOpenTest = true;
	/** IF : isDevOpenList 标记是否开启启动时开启所有功能  */
	public static boolean isDevOpenList = false;
	/** IF : isDevShowRemindScore 标记是否开启积分成功提示 */
	public static boolean isDevShowRemindScore = true;
	/** IF : isDevOpenIntegralWallScore 标记是否开启积分墙 */
	public static boolean isDevOpenIntegralWallScore = true;
	/** IF : isShowScore 在开启积分墙后是否显示积分 */
	public static boolean isShowScore = true;
	/** PARAM : isDevIntegraWallOrNormalGE 积分墙或者普通的积分机制 */
	public static int isDevIntegraWallOrNormalGE = 0;
	/** A : DevNetUtil */
	private static DevNetUtil devNetUtil = null;
	public static DevListenerManager listenerManager = null;

	public static ListenerHolder pkgListListenerManager = null;
	/** 上下文环境 */
	static Context context = null;

	/** 该实例 */
	private static AdsManager adsManager = null;

	/** util : devscoreUtil 积分工具 */
	private DevScoreUtil devscoreUtil = null;
	/** 迷你广告管理器 */
	MiniAdsView miniView = null;
	/** 交互广告管理器 */
	InteractiveAdsView interView = null;
	/** @see DevInstallGetter **/
	private DevInstallGetter reciver = null;

	/********************************/
	/** 迷你广告个数 */
	private int miniAdsNum = 0;
	/** 迷你广告动画 */
	private int miniAdsAnim = 0;
	/** 交互广告个数 */
	private int interactiveAdsNum = 0;
	/** 交互广告动画 */
	private int interactiveAdsAnim = 0;
	/** 迷你广告设置参数 */
	private AdsParamsVo miniParams = null;
	/** 交互广告设置参数 */
	private AdsParamsVo interactiveParams = null;

	/** 桌面插屏广告列表 */
	List tableAdsData = null;
	/** 桌面插屏广告管理器 */
	private TableScreenAdsView tableScreenView = null;

	/** decription : adsManager 构造函数 */
	private AdsManager() {
		super();
		// Every construction replaces the shared ListenerHolder instance. The singleton check in
		// getAdsManager keeps this to one time per process.
		ListenerHolder.instance = new ListenerHolder();
	}

	/** description : bindService 绑定服务提供下载功能*/
	private static void bindService() {
		// The static conn field is not set here.
		DownServiceConnection connection = new DownServiceConnection();
		ServiceBinder.getInstance().bind(connection);
	}

	/** method : clearDownCache 清楚下载缓存 */
	private void clearDownCache() {
		// A list is cleared and set to null only when it holds items; an empty list is left as it
		// is.
		if (DataCache.downTaskList != null && DataCache.downTaskList.size() > 0) {
			DataCache.downTaskList.clear();
			DataCache.downTaskList = null;
		}
		if (DataCache.downUrlList != null && DataCache.downUrlList.size() > 0) {
			DataCache.downUrlList.clear();
			DataCache.downUrlList = null;
		}
		if (DataCache.downAdsList != null && DataCache.downAdsList.size() > 0) {
			DataCache.downAdsList.clear();
			DataCache.downAdsList = null;
		}
		if (DataCache.notificationIds != null && DataCache.notificationIds.size() > 0) {
			// Notifications are cancelled through the Context captured by the first getAdsManager
			// call, not a caller-supplied one.
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			for (int i = 0; i < DataCache.notificationIds.size(); i++) {
				// Each stored id is unboxed to int and its notification is cancelled before the
				// list is cleared, so no download notification outlives the cache.
				int cancelId = (Integer) DataCache.notificationIds.get(i);
				manager.cancel(cancelId);
			}
			DataCache.notificationIds.clear();
			DataCache.notificationIds = null;
		}
	}

	/**
	 * method : finalize 释放变量
	 * 
	 * @param context
	 */
	private void finalize(Context context) {
		// The order is: stop downloads and unbind, unregister the install receiver, stop the score
		// service, then drop caches. Any exception stops the remaining steps and is only logged.
		try {
			unbindService(context);
			unRegistReciver(context);
			stopGetScoreTask();
			clearDownCache();
			if (tableAdsData != null) {
				tableAdsData. clear();
				tableAdsData = null;
			}
		} catch (Exception e) {
			DevLogger.logException("AdsManager", e);
		}
	}

	/**
	 * method : getAdsManager
	 * 
	 * @param context
	 *            application
	 * @return AdsManager
	 */
	public static AdsManager getAdsManager(Context context) {
		// Every call stores its Context, so a recreated Activity replaces a destroyed one; later
		// calls return the same instance. Passing the application context keeps this static
		// reference from holding an Activity.
		AdsManager.context = context;
		if (adsManager == null) {
			adsManager = new AdsManager();
		}

		return adsManager;
	}

	/** method : getScoreConvertionRate 获取积分兑换比例 */
	private float getScoreConvertionRate() {
		return devscoreUtil.getScoreConvertionRate(context);
	}

	/** method : initBroadCast 初始化广播 */
	private void initBroadCast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: data URI, and without this scheme the filter would
		// match none of them.
		intentFilter.addDataScheme("package");
		// High priority lets this receiver see ACTION_PACKAGE_ADDED before lower-priority
		// receivers.
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		// A repeated init first lets go of the receiver the last one registered.
		unRegistReciver(context);
		reciver = new DevInstallGetter();
		context.getApplicationContext().registerReceiver(reciver, intentFilter);
	}

	/**
	 * method : loadInteractiveAds 加载交互广告
	 * 
	 * @param context
	 *            上下文环境
	 * @param linearLayout
	 *            放置布局
	 * @param defultNum
	 *            默认加载个数
	 * @param defultAnimiType
	 *            默认动画
	 */
	private void loadInteractiveAds(Context context,
			LinearLayout linearLayout, int defultNum, int defultAnimiType,
			LoadAdsStatusInterface statusIf, AdsParamsVo param) {
		RequestVo vo = new RequestVo();
		vo.setContext(context);
		vo.setDataParser(DataParserFactory.getInteractiveAdsParser());
		vo.setRequestUrl(AppUtil.getBaseUrl() + AppUtil.getInteractiveAdsPath());
		// Every ad request uses returned-data type 0. Ad type 7 selects the interactive parser and
		// callback.
		vo.setReturnedDataType(0);
		vo.setLinearLayout(linearLayout);
		vo.setAdsType(7);
		vo.setAdsParams(param);
		vo.setItemNum(defultNum);
		vo.setAdsAnimiType(defultAnimiType);
		getDataFromServer(vo, new InteractiveAdsCallback(this, vo, statusIf));
	}

	/**
	 * method : loadMiniAds 加载迷你广告
	 * 
	 * @param context
	 *            上下文参数
	 * @param linearLayout
	 *            放置广告的地方
	 * @param defultNum
	 *            默认广告加载个数在1~15之间
	 * @param defultAnimiType
	 *            默认动画
	 */
	private void loadMiniAds(Context context, LinearLayout linearLayout,
			int defultNum, int defultAnimiType, LoadAdsStatusInterface statusIf,
			AdsParamsVo params) {
		RequestVo vo = new RequestVo();
		vo.setContext(context);
		vo.setDataParser(DataParserFactory.getMiniAdsParser());
		vo.setRequestUrl(AppUtil.getBaseUrl() + AppUtil.getMiniAdsPath());
		vo.setReturnedDataType(0);
		vo.setLinearLayout(linearLayout);
		// Ad type 4 is used for mini ads. The animation is also copied into AnimiConfig so that
		// views created by the callback pick it up.
		vo.setAdsType(4);
		vo.setAdsParams(params);
		vo.setItemNum(defultNum);
		vo.setAdsAnimiType(defultAnimiType);
		AnimiConfig.miniAnimiType = defultAnimiType;
		getDataFromServer(vo, new MiniAdsCallback(this, vo, statusIf));
	}

	/** method : setDefalutScore 设置默认积分 */
	private void setDefalutScore(int defaultScore) {
		DataCache.defaultScore = defaultScore;
		SharedPreferences sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		// The default score is written to storage only on the very first init on this install.
		// Later inits update DataCache.defaultScore but keep the saved score.
		boolean isFirst = sp.getBoolean("isFirstInit", true);
		if (isFirst) {
			devscoreUtil.initScore(context, defaultScore);
			// commit writes synchronously, so the flag is stored before the method returns.
			sp.edit().putBoolean("isFirstInit", false).commit();
		}
	}

	/**
	 * method : setDownStyle 设置下载类型
	 * 
	 * @param style
	 *            DEV_DOWN_STYLE_SYSTEM,DEV_DOWN_STYLE_CUSTOM
	 * @return AdsManager
	 */
	private AdsManager setDownStyle(int style) {
		DEV_DOWN_STYLE = style;
		return this;
	}

	/** method : setInteractiveParams */
	private void setInteractiveParams(AdsParamsVo params) {
		interactiveParams = params;
	}

	/** method : setMiniParams */
	private void setMiniParams(AdsParamsVo params) {
		miniParams = params;
	}

	/**
	 * description : setScoreConvertionRate 设置积分和金钱的转换比例
	 * 
	 * @param rate
	 *            兑换比例
	 */
	private void setScoreConvertionRate(float rate) {
		devscoreUtil.setScoreConvertionRate(context, rate);
	}

	/** description : setSocreUnit 设置积分单位 */
	private void setSocreUnit(String unit) {
		devscoreUtil.setScoreUnit(context, unit);
	}

	/** method : stopGetScoreTask 停止获取积分 */
	private void stopGetScoreTask() {
		Intent mIntent = new Intent(context, DevJiFenService.class);
		context.stopService(mIntent);
	}

	/**
	 * method : unRegistReciver 解除应用安装广播
	 * 
	 * @param context
	 */
	private void unRegistReciver(Context context) {
		// Guarded so unregistering before init, or twice, does nothing instead of throwing.
		if (reciver != null) {
			context.getApplicationContext().unregisterReceiver(reciver);
			reciver = null;
		}
	}

	/**
	 * method : unbindService 解除下载
	 * 
	 * @param context
	 */
	private void unbindService(Context context) {
		try {
			// Pending downloads are cancelled before unbinding, while the service is still
			// reachable.
			if (downService != null) {
				downService.cancelDownAll();
			}
			if (conn != null) {
				DevLogger.debug("GENotifiDownLoader", "unbindService");
				context.unbindService(conn);
				// Cleared so that a second onDestroy does not unbind twice.
				conn = null;
			} else {
				DevLogger.debug("GENotifiDownLoader", "conn is null >>" + conn);
			}
		} catch (Exception e) {
			DevLogger.error("GENotifiDownLoader", "conn is null >>" + conn);
		}
	}

	/**
	 * method : addScore 增加积分
	 * 
	 * @param score
	 *            integer
	 * @return boolean
	 */
	public boolean addScore(int score) {
		return devscoreUtil.addScore(context, score);
	}

	/** method : closeTableScreenAds 关闭插屏广告 */
	public void closeTableScreenAds() {
		// Does nothing unless ads were loaded and showTableScreenAds has built the view.
		if (tableAdsData != null && tableAdsData.size() > 0
				&& tableScreenView != null) {
			tableScreenView.dismiss();
			DevAdsVo vo = (DevAdsVo) tableAdsData.get(0);
			// Rotates the list: the ad just shown moves from the front to the end, so the next
			// showTableScreenAds starts with a different ad. With one ad the list is unchanged.
			tableAdsData.remove(0);
			tableAdsData.add(tableAdsData.size(), vo);
		}
	}

	/**
	 * method : diyLoader 直接下载
	 * 
	 * @param context
	 *            上下文环境
	 * @param vo
	 *            DevAdsVo
	 */
	public void diyLoader(Context context, DevAdsVo vo) {
		// The loader is built with a null second argument and downloads the given ad at once,
		// without any prompt.
		DiyAdsLoader loader = new DiyAdsLoader(context, null);
		loader.download(vo);
	}

	public DevNetUtil getDevNetUtil() {
		return devNetUtil;
	}

	/**
	 * method : getScore 获取积分
	 * 
	 * @return int
	 */
	public int getScore() {
		return devscoreUtil.getScore(context);
	}

	/**
	 * method : getScoreUnit 获取积分单位
	 * 
	 * @return String
	 */
	public String getScoreUnit() {
		return devscoreUtil.getScoreUnit(context);
	}

	/**
	 * <h4>初始化</h4> <br>
	 * description : init 初始化广告信息
	 * 
	 * @param uid
	 *            用户id
	 * @param channelId
	 *            频道id
	 * @param scoreUnit
	 *            积分单位 例如 三叶草.乐豆等
	 * @param scoreRates
	 *            定义积分和金钱之间的换算关系 例如 rates=0.5 <----> 1.0元=2积分 rates 不能小于0
	 * @param defautScore
	 *            默认积分数，在第一次加载的时候的积分数，不能小于0
	 * @return AdsManager
	 */
	public AdsManager init(String uid, String channelId, String scoreUnit,
			float scoreRates, int defautScore) {
		// uid, channelId and scoreUnit must contain at least one non-blank character. For example,
		// "  " is rejected.
		if (uid == null || uid.trim().length() < 1) {
			throw new IllegalArgumentException(INIT_ERROR_UID_IS_NULL);
		}

		if (channelId == null || channelId.trim().length() < 1) {
			throw new IllegalArgumentException(INIT_ERROR_CHANNELID_IS_NULL);
		}

		if (scoreUnit == null || scoreUnit.trim().length() < 1) {
			throw new IllegalArgumentException(INIT_ERROR_SCORE_UNIT_IS_NULL);
		}

		// A rate of 0 passes here but is replaced by 1.0 further down, so the stored rate is
		// always positive. For example, rates=0.5 means 1.0 yuan = 2 points.
		if (scoreRates < 0) {
			throw new IllegalArgumentException(
					INIT_ERROR_SCORE_RATES_IS_SMALLER_THEN_ZERO);
		}
		if (defautScore < 0) {
			throw new IllegalArgumentException(
					INIT_ERROR_DEFAULT_SOCRE_IS_SMALLER_THEN_ZERO);
		}
		// Device and network helpers must be initialised before loadDeviceInfo and before any ad
		// request, because requests read from them.
		devDevice = DevDevice.getInstance();
		devDevice.init(context, uid, channelId);
		devNetUtil = DevNetUtil.getInstance();
		devNetUtil.init(context);

		DEV_UID = uid;
		devDevice.loadDeviceInfo();

		devDevice.setChannelId(channelId);

		// Every init resets the download style to system.
		DEV_DOWN_STYLE = DEV_DOWN_STYLE_SYSTEM;
		// devscoreUtil must be set before setSocreUnit, setDefalutScore and
		// setScoreConvertionRate, which all call through it. Score methods used before init would
		// fail on null.
		devscoreUtil = DevScoreUtil.getInstance(context);
		// A repeated init replaces the listener manager, which drops listeners added with
		// setOnDevListener.
		listenerManager = new DevListenerManager();
		// The download service is bound only while no DownService is attached, so repeated inits
		// do not stack bindings.
		if (downService == null) {
			bindService();
		}
		setSocreUnit(scoreUnit);
		if (defautScore < 0) {
			defautScore = 300;
		}
		setDefalutScore(defautScore);
		if (scoreRates <= 0) {
			scoreRates = 1.0f;
		}
		setScoreConvertionRate(scoreRates);
		initBroadCast();
		return this;
	}

	/**
	 * Same checks and set-up as the five-argument init, with one extra step for
	 * DataCache.defaultValue. Here the download service is bound before the score utility is
	 * created.
	 */
	public AdsManager init(	String uid,
							String channelId,
							String defult,
							String scoreUnit,
							float scoreRates,
							int defautScore ) {
		if (uid == null || uid.trim().length() < 1) {
			throw new IllegalArgumentException(INIT_ERROR_UID_IS_NULL);
		}

		if (channelId == null || channelId.trim().length() < 1) {
			throw new IllegalArgumentException(INIT_ERROR_CHANNELID_IS_NULL);
		}

		if (scoreUnit == null || scoreUnit.trim().length() < 1) {
			throw new IllegalArgumentException(INIT_ERROR_SCORE_UNIT_IS_NULL);
		}

		if (scoreRates < 0) {
			throw new IllegalArgumentException(
					INIT_ERROR_SCORE_RATES_IS_SMALLER_THEN_ZERO);
		}
		if (defautScore < 0) {
			throw new IllegalArgumentException(
					INIT_ERROR_DEFAULT_SOCRE_IS_SMALLER_THEN_ZERO);
		}

		// When defult is null, an empty string is stored.
		if (defult == null) {
			DataCache.defaultValue = "";

		} else {
			DataCache.defaultValue = defult;
		}
		devDevice = DevDevice.getInstance();
		devDevice.init(context, uid, channelId);
		devNetUtil = DevNetUtil.getInstance();//网络管理器工具类
		devNetUtil.init(context);
		DEV_UID = uid;
		devDevice.loadDeviceInfo();
		devDevice.setChannelId(channelId);
		if (downService == null) {
			bindService();
		}
		DEV_DOWN_STYLE = DEV_DOWN_STYLE_SYSTEM;
		devscoreUtil = DevScoreUtil.getInstance(context);//获取积分工具类--评分工具类
		listenerManager = new DevListenerManager();//监听管理器
		setSocreUnit(scoreUnit);//设置积分单位
		if (defautScore < 0) {
			defautScore = 300;//设置积分默认分数
		}
		setDefalutScore(defautScore);

		if (scoreRates <= 0) {
			scoreRates = 1.0f;
		}
		setScoreConvertionRate(scoreRates);//设置积分点转换为币比例
		initBroadCast();//初始化广播
		return this;
	}

	/**
	 * method : loadInteractiveAds 加载交互广告--最底部的广告
	 * 
	 * @param context
	 *            上下文变量
	 * @param linearLayout
	 *            放置广告的线性布局
	 * @param statusIf
	 *            广告状态
	 */
	public void loadInteractiveAds(Context context,
			LinearLayout linearLayout, LoadAdsStatusInterface statusIf) {
		// An unset count (0) becomes 5. The setters clamp any set value to 1..15, so 0 only means
		// "never set".
		if (interactiveAdsNum == 0) {
			interactiveAdsNum = 5;
		}
		loadInteractiveAds(context, linearLayout, interactiveAdsNum,
				interactiveAdsAnim, statusIf, interactiveParams);
	}

	/**
	 * method : loadMiniAds 内嵌迷你广告加载
	 * 
	 * @param context
	 *            上下文变量
	 * @param linearLayout
	 *            放置广告的线性布局
	 * @param statusIf
	 *            状态
	 */
	public void loadMiniAds(Context context, LinearLayout linearLayout,
			LoadAdsStatusInterface statusIf) {
		// An unset count (0) becomes 5. Values set through setMiniAdsNum are already within 1..15.
		if (miniAdsNum == 0) {
			miniAdsNum = 5;
		}
		loadMiniAds(context, linearLayout, miniAdsNum, miniAdsAnim,
				statusIf, miniParams);
	}

	/**
	 * method : loadMiniAds 简易加载 内嵌迷你广告
	 * 
	 * @param context
	 *            上下文变量——广告信息自动加载到view中
	 * @param statusIf
	 *            LoadAdsStatusInterface
	 */
	public void loadMiniAds(Context context,
			LoadAdsStatusInterface statusIf) {
		// No layout, count or parameters are set. Placement is left to MiniAdsSimpleCallback.
		RequestVo vo = new RequestVo();
		vo.setContext(context);
		vo.setDataParser(DataParserFactory.getMiniAdsParser());
		vo.setRequestUrl(AppUtil.getBaseUrl() + AppUtil.getMiniAdsPath());
		vo.setReturnedDataType(0);
		vo.setAdsType(4);
		getDataFromServer(vo, new MiniAdsSimpleCallback(this, statusIf));
	}

	/**
	 * method : loadMoreCustomAds 加载多个自定义广告
	 * 
	 * @param context
	 *            上下文环境
	 * @param adNum
	 *            广告个数
	 * @param statusAdsInterface
	 *            LoadAdsStatusInterface 状态回调
	 */
	public void loadMoreCustomAds(Context context, int adNum,
			LoadAdsStatusInterface statusAdsInterface) {
		loadMoreCustomAds(context, adNum, true, statusAdsInterface);

	}

	/**
	 * method : loadMoreCustomAds 加载多个自定义广告
	 * 
	 * @param context
	 *            上下文环境
	 * @param adNum
	 *            广告个数
	 * @param needDown
	 *            是否需要用户点击后才去下载
	 * @param statusAdsInterface
	 *            LoadAdsStatusInterface 状态回调
	 */
	public void loadMoreCustomAds(Context context, int adNum,
			boolean needDown, LoadAdsStatusInterface statusAdsInterface) {
		RequestVo requestVo = new RequestVo();
		requestVo.setContext(context);
		requestVo.setDataParser(DataParserFactory.getMoreCustomAdsParser());
		requestVo.setRequestUrl(AppUtil.getBaseUrl() + AppUtil.getMoreCustomAdsPath());
		requestVo.setReturnedDataType(0);
		requestVo.setAdsType(6);
		// adNum is passed unclamped. Without needDown, the callback downloads the ads at once.
		requestVo.setItemNum(adNum);
		getDataFromServer(requestVo, new CustomAdsCallback(this, needDown, context,
				statusAdsInterface));
	}

	/**
	 * method : loadMoreCustomAds 加载默认数量为7的自定义广告
	 * 
	 * @param context
	 *            上下文环境
	 * @param statusAdsInterface
	 *            LoadAdsStatusInterface 状态回调
	 */
	public void loadMoreCustomAds(Context context,
			LoadAdsStatusInterface statusAdsInterface) {
		// Loads the default of 7 ads, with needDown true.
		loadMoreCustomAds(context, 7, true, statusAdsInterface);
	}

	/** method : loadPointsWall 打开积分墙 */
	public void loadPointsWall() {
		// Started from the stored Context; an application context needs the new-task flag.
		Intent giftIntent = new Intent(context, ScoreWallActivity.class);
		if (!(context instanceof Activity)) {
			giftIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(giftIntent);
	}

	/**
	 * method : loadSingleCustomAds 加载单个自定义广告
	 * {@link AppUtil}
	 * 
	 * @param context
	 *            上下文环境
	 * @param autoDownLoad
	 *            是否直接下载
	 * @param statusAdsInterface
	 *            LoadAdsStatusInterface 状态回调
	 */
	public void loadSingleCustomAds(Context context, boolean autoDownLoad,
			LoadAdsStatusInterface statusAdsInterface) {
		RequestVo requestVo = new RequestVo();
		requestVo.setContext(context);
		requestVo.setDataParser(DataParserFactory.getSingleCustomAdsParser());
		requestVo.setRequestUrl(AppUtil.getBaseUrl() + AppUtil.getSingleCustomAdsPath());
		requestVo.setReturnedDataType(0);
		requestVo.setAdsType(5);
		getDataFromServer(requestVo, new SingleAdsCallback(this, autoDownLoad,
				context, statusAdsInterface));
	}

	/**
	 * method : loadTableScreenAds加载插屏广告
	 * 
	 * @param context
	 * @param statusIf
	 *            加载状态回调
	 */
	public void loadTableScreenAds(Context context,
			LoadAdsStatusInterface statusIf) {
		RequestVo vo = new RequestVo();
		vo.setContext(context);
		vo.setDataParser(DataParserFactory.getTableScreenAdsParser());
		vo.setRequestUrl(AppUtil.getBaseUrl() + AppUtil.getTableScreenAdsPath());
		// Ad type 1. The results go to TableAdsCallback, which fills the list that
		// showTableScreenAds and closeTableScreenAds read.
		vo.setAdsType(1);
		vo.setReturnedDataType(0);
		getDataFromServer(vo, new TableAdsCallback(this, statusIf));
	}

	/**
	 * method : minusScore 减去积分
	 * 
	 * @param score
	 *            整数
	 * @return boolean
	 */
	public boolean minusScore(int score) {
		return devscoreUtil.minusScore(context, score);
	}

	/** 释放资源 */
	public void onDestroy() {
		// Releases everything through the private finalize(Context) using the stored Context.
		// Calling it more than once is tolerated by the null guards.
		finalize(context);
	}

	/**
	 * method : openFunsByAnyClick 设置是否开启所有功能
	 * 
	 * @param isOpen
	 *            true--开启 false--关闭
	 */
	public void openFunsByAnyClick(boolean isOpen) {
		isDevOpenList = isOpen;
	}

	/**
	 * method : setInteractiveAnimiType 设置交互广告动画
	 * 
	 * @param animiType
	 */
	public void setInteractiveAnimiType(int animiType) {
		// Stored both globally and for the next load. A view that already exists is told to
		// re-read the type.
		AnimiConfig.interactiveAnimiType = animiType;
		interactiveAdsAnim = animiType;
		if (interView != null) {
			interView.setAnimiType();
		}
	}

	/**
	 * method : setInteractiveNum 设置交互广告个数
	 * 
	 * @param num
	 *            int 1~15
	 */
	public void setInteractiveNum(int num) {
		// Clamped to 1..15. For example, 20 becomes 15 and 0 becomes 1.
		if (num > 15) {
			num = 15;
		} else if (num < 1) {
			num = 1;
		}
		interactiveAdsNum = num;
	}

	/**
	 * method : setInteractiveOptionParams 自定义最底部广告参数
	 * 
	 * @param width
	 *            :窗口宽
	 * @param height
	 *            :窗口高
	 * @param animiType
	 *            :动画类型
	 */
	public void setInteractiveOptionParams(Integer width, Integer height,
			Integer animiType) {
		// Created lazily so that width, height and animation can be set before the first load.
		// Null values are passed straight through.
		if (interactiveParams == null) {
			interactiveParams = new AdsParamsVo();
		}
		interactiveParams.setAdsWidth(width);
		interactiveParams.setAdsHeight(height);
		interactiveParams.setAdsAnimType(animiType);
	}

	/**
	 * method : setMiniAdsAnimi 设置迷你广告动画
	 * 
	 * @param animiType
	 *            {@link #ADS_ANIMI_UP} {@link #ADS_ANIMI_LEFT}
	 *            {@link #ADS_ANIMI_FADE} {@link #ADS_ANIMI_ROTATION}
	 */
	public void setMiniAdsAnimi(int animiType) {
		// Stored both globally and for the next load. A view that already exists is told to
		// re-read the type.
		AnimiConfig.miniAnimiType = animiType;
		miniAdsAnim = animiType;
		if (miniView != null) {
			miniView.setAnimiType();
		}
	}

	/**
	 * method : setMiniAdsNum 设置迷你广告个数
	 * 
	 * @param num
	 *            int 1~15
	 */
	public void setMiniAdsNum(int num) {
		// Clamped to 1..15. For example, -3 becomes 1.
		if (num > 15) {
			num = 15;
		} else if (num < 1) {
			num = 1;
		}
		miniAdsNum = num;
	}

	/**
	 * method : setMiniOptionParams 自定义迷你广告参数
	 * 
	 * @param bgColor
	 *            背景颜色
	 * @param foregroundColor
	 *            文字颜色
	 * @param typeFaceSize
	 *            字体大小
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param animType
	 *            动画类型
	 */
	public void setMiniOptionParams(Integer bgColor, Integer foregroundColor,
			Integer typeFaceSize, Integer width, Integer height,
			Integer animType) {
		// Created lazily. Each call overwrites all six fields, including with null.
		if (miniParams == null) {
			miniParams = new AdsParamsVo();
		}
		miniParams.setAdsBgColor(bgColor);
		miniParams.setAdsForegoundColor(foregroundColor);
		miniParams.setAdsHeight(height);
		miniParams.setAdsTypeFaceSize(typeFaceSize);
		miniParams.setAdsWidth(width);
		miniParams.setAdsAnimType(animType);
	}

	/** description : setOnDevListener 设置积分回调接口 */
	public AdsManager setOnDevListener(DevListener listener) {
		// Fails if called before init, because listenerManager is created there.
		listenerManager.addListener(listener);
		return this;
	}

	/**
	 * description : setOpenIntegralWall 设置是否开启积分墙
	 * 
	 * @param open
	 *            true暂时开启积分墙
	 */
	public AdsManager setOpenIntegralWall(boolean open) {
		isDevOpenIntegralWallScore = open;
		return this;
	}

	/** 设置积分墙名字  */
	public void setPointsWallName(String title) {
		DevFuns.title = title;
	}

	/** 设置积分墙皮肤 */
	public void setPointsWallSkin(String theme) {

		DevFuns.theme = theme;

	}

	/**
	 * method : setScoreRemind 设置是否开启提示积分变化
	 * 
	 * @param open
	 *            :true实时提示
	 */
	public AdsManager setScoreRemind(boolean open) {
		isDevShowRemindScore = open;
		return this;
	}

	/**
	 * description : setScoreWallShow 设置积分墙是否显示积分,默认显示
	 * 
	 * @param open
	 *            true，显示
	 */
	public AdsManager setScoreWallShow(boolean open) {
		isShowScore = open;
		return this;
	}

	/**
	 * method : setTestMode 设置是否为测试模式
	 * 
	 * @param isTest
	 *            :true开启测试模式
	 */
	public AdsManager setTestMode(boolean isTest) {
		isDevOpenTest = isTest;
		return this;
	}

	/**
	 * method : showTableScreenAds 桌面插屏广告获取 执行时请先执行 {@link #loadTableScreenAds(Context, LoadAdsStatusInterface)}
	 * 
	 * @param time
	 *            显示时间*
	 */
	public void showTableScreenAds(long time) {
		// Does nothing until loadTableScreenAds has filled the list. A time of 0 or less shows the
		// view with no timer.
		if (tableAdsData != null) {
			tableScreenView = new TableScreenAdsView(context, tableAdsData);
			if (time > 0) {
				new TableScreenTimerThread(this, time).start();
			}
		}
	}
	
}
