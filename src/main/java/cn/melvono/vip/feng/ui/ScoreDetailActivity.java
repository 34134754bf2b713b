/*
 * Shows one offer and lets the user download, install and run it. The intent extras seed a partial
 * DevAdsVo, and a DetailLoader run through ServiceBinder fills the rest before updateDetailViews
 * draws the icon, texts, screenshot slots and sign-in rows. The run button launches the app when
 * it is installed. Otherwise it stores the offer in the ad table if no row has its package yet,
 * then starts the download. A package-added receiver, registered in onCreate and removed in
 * onDestroy, reacts only to this offer's package: it queues an InstalledRecorder and sends message
 * 3 to the handler.
 */
package cn.melvono.vip.feng.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.vip.feng.business.AdsManageApi;
import cn.melvono.vip.feng.business.image.DevVpStore;
import cn.melvono.vip.feng.business.impl.AdsApiFactory;
import cn.melvono.vip.feng.util.AppUtil;
import cn.melvono.vip.feng.util.DevScoreUtil;
import cn.melvono.vip.feng.util.MyDownloadManager;
import cn.melvono.vip.feng.util.ServiceBinder;
import cn.melvono.vip.feng.vo.DevAdsVo;
import cn.melvono.vip.feng.vo.DevDeepSignVo;

import java.util.ArrayList;
import java.util.List;

/**
 * One offer's detail, loaded from detail.php by its soft ID: icon, name, company, size, downloads,
 * recommendation, screenshots and sign-in tasks. Its button downloads the APK (progress and speed
 * shown) and then opens the installer; when the app gets installed it is recorded (InstalledRecorder)
 * and the score service earns its points.
 */
public class ScoreDetailActivity extends Activity implements View.OnClickListener {

	Context context;
	Handler handler;
	DevAdsVo softInfo;
	/**
	 * Raw list read back as DevDeepSignVo items by updateDetailViews; while it is empty, no
	 * sign-in rows are drawn.
	 */
	List signList = new ArrayList();
	TextView runButton;
	TextView runStatusText;
	TextView speedText;
	ProgressBar progressBar;
	/**
	 * Starts as an empty array rather than null, so anything that reads it before the first
	 * updateDetailViews sees no screenshots.
	 */
	ImageView[] diyImageViews = new ImageView[0];
	DevVpStore imageLoader;
	Context downloadContext;
	AdsManageApi softDao;
	private View backView, errorView;
	private BroadcastReceiver installReceiver;

	/** Opens the detail of the offer; the intent carries what detail.php does not answer. */
	public static void open(Context context, DevAdsVo vo) {
		// Only the ID, score, size and sign type travel in the extras; onCreate reads them back
		// with 0 as the default for the ints, so a missing appid becomes soft ID 0.
		context.startActivity(new Intent(context, ScoreDetailActivity.class)
				.putExtra("appid", vo.getSoftID()).putExtra("score", vo.getSoftScore())
				.putExtra("size", vo.getSoftSize()).putExtra("signtype", vo.getSignType()));
	}

	/**
	 * Resolves the view ID by its resource name at run time through AppUtil instead of through
	 * compiled R constants.
	 */
	private View view(String name) {
		return findViewById(AppUtil.getResourceId(this, "id", name));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppUtil.getResourceId(this, "layout", "ge_score_detail"));
		context = this;
		downloadContext = this;
		handler = new DetailHandler(this);
		imageLoader = DevVpStore.getInstance(this);
		softDao = AdsApiFactory.getInstance(this);
		// Only the four extras are set here; every other field of softInfo is left unset in this
		// method.
		softInfo = new DevAdsVo();
		softInfo.setSoftID(getIntent().getIntExtra("appid", 0));
		softInfo.setSoftScore(getIntent().getIntExtra("score", 0));
		softInfo.setSoftSize(getIntent().getStringExtra("size"));
		softInfo.setSignType(getIntent().getIntExtra("signtype", 0));
		runButton = (TextView) view("ge_detail_run");
		runStatusText = (TextView) view("ge_detail_status");
		speedText = (TextView) view("ge_detail_speed");
		progressBar = (ProgressBar) view("ge_detail_progress");
		backView = view("ge_detail_back");
		errorView = view("ge_detail_error");
		runButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		errorView.setOnClickListener(this);
		installReceiver = new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				// A package-added intent carries a "package:" URI whose scheme-specific part is
				// the package name, so installs of any other app are ignored.
				if (intent.getData() != null && intent.getData().getSchemeSpecificPart()
						.equals(softInfo.getSoftPack())) {
					ServiceBinder.getInstance().execute(new InstalledRecorder(ScoreDetailActivity.this));
					handler.sendEmptyMessage(3);
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Without the "package" data scheme the filter matches no ACTION_PACKAGE_ADDED broadcast,
		// since those broadcasts always carry data.
		filter.addDataScheme("package");
		registerReceiver(installReceiver, filter);
		// Queued after the receiver is registered, so an install finishing at any point after
		// loading starts is still heard.
		ServiceBinder.getInstance().execute(new DetailLoader(this));
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; skipping it leaks the receiver past this
		// activity.
		unregisterReceiver(installReceiver);
		super.onDestroy();
	}

	/**
	 * A NameNotFoundException from the package manager is the "not installed" answer.
	 */
	private boolean isInstalled() {
		try {
			getPackageManager().getPackageInfo(softInfo.getSoftPack(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	void updateDetailViews() {
		errorView.setVisibility(View.GONE);
		imageLoader.displayImage(softInfo.getSoftIconUrl(), (ImageView) view("ge_detail_icon"),
				imageLoader.getDisplayOptions("list_defaultlogo"));
		((TextView) view("ge_detail_name")).setText(softInfo.getSoftName());
		((TextView) view("ge_detail_company")).setText(softInfo.getSoftCompany());
		((TextView) view("ge_detail_size")).setText(softInfo.getSoftSize() + "  " + softInfo.getSoftProperty()
				+ "  下载 " + softInfo.getSoftDownCount());
		((TextView) view("ge_detail_recommend")).setText(softInfo.getSoftRecomment());
		String unit = DevScoreUtil.getInstance(this).getScoreUnit(this);
		runStatusText.setText("安装并打开可得 " + softInfo.getSoftScore() + unit);
		LinearLayout shots = (LinearLayout) view("ge_detail_shots");
		// Cleared first because a retry through the error view calls this again, and the old
		// screenshot slots would otherwise pile up.
		shots.removeAllViews();
		// One empty slot per screenshot URL, created before DiyImageLoader is queued so it has
		// views to fill. Each slot is 90 dp wide, for example 180 px at density 2.
		diyImageViews = new ImageView[softInfo.getSoftDiyImageUrl().length];
		for (int i = 0; i < diyImageViews.length; i++) {
			diyImageViews[i] = new ImageView(this);
			diyImageViews[i].setPadding(4, 0, 4, 0);
			shots.addView(diyImageViews[i], new LinearLayout.LayoutParams(
					(int) (90 * getResources().getDisplayMetrics().density),
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		ServiceBinder.getInstance().execute(new DiyImageLoader(this));
		LinearLayout signs = (LinearLayout) view("ge_detail_signs");
		// Cleared for the same reason as the screenshot row; each sign-in reads like "message  +5"
		// followed by the score unit.
		signs.removeAllViews();
		for (int i = 0; i < signList.size(); i++) {
			DevDeepSignVo sign = (DevDeepSignVo) signList.get(i);
			TextView text = new TextView(this);
			text.setText(sign.getSignMsg() + "  +" + sign.getSignEgg() + unit);
			signs.addView(text);
		}
		runButton.setEnabled(true);
		// The label reflects the install state at the moment the detail loads.
		runButton.setText(isInstalled() ? "运行" : "下载");
	}

	void showLoadError() {
		errorView.setVisibility(View.VISIBLE);
		Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Back finishes, the error view reloads, and any other click is the run button, which either
	 * launches the installed app or records and downloads the offer.
	 */
	public void onClick(View v) {
		if (v == backView) {
			finish();
		} else if (v == errorView) {
			errorView.setVisibility(View.GONE);
			ServiceBinder.getInstance().execute(new DetailLoader(this));
		} else if (isInstalled()) {
			Intent launch = getPackageManager().getLaunchIntentForPackage(softInfo.getSoftPack());
			// getLaunchIntentForPackage returns null for a package with no launcher activity; the
			// click then does nothing.
			if (launch != null)
				startActivity(launch);
		} else {
			// The ad table row lets the install receivers find the app and the score service earn it.
			if (softDao.select("soft_pack=?", new String[] { softInfo.getSoftPack() }).isEmpty())
				softDao.insert(softInfo);
			// The row is inserted before the download starts, so it already exists by the time the
			// install broadcast arrives.
			MyDownloadManager.getInstance().download(this, softInfo, new DownloadProgressListener(this));
		}
	}
}
