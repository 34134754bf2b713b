/*
 * Shows a splash screen for about three seconds and then opens BoardActivity. Meanwhile onCreate
 * copies string resources into Constant fields and records first-run, upgrade and daily-open state
 * in the application's setupTime preferences. A background thread sleeps 3000 ms and posts an
 * empty message, and the Handler created on the main thread receives it there and starts the next
 * screen. The version check covers three cases: no stored versionName means a first run, the same
 * version is tracked once per new OpenTime value, and a different version is stored and increments
 * the update count.
 */
package com.selnevo.app114.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.selnevo.app114.Constant;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.fragment.LeftMenuFragment;
import com.selnevo.app114.util.Utils;

import java.util.HashMap;

public class WelcomActivity extends BaseActivity{
	
	SharedPreferences.Editor editor;

	/**
	 * Started in onCreate, and a Thread can only be started once, so this delay runs once per
	 * activity instance.
	 */
	Thread startTh = new Thread(new Runnable() {

		@Override
		public void run() {
			Utils.RealSleep(3000);

			Message msg = new Message();
			msgHandler.sendMessage(msg);
		}
	});

	/**
	 * Created on the main thread with no explicit Looper, so handleMessage runs on that thread and
	 * can start activities.
	 */
	private final Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent(WelcomActivity.this, BoardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_in, R.anim.push_out);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		startTh.start();
		Constant.MOBI_ID = MoFangApplication.application.getString(R.string.mobi_id);
		Constant.ADMOB_ID = MoFangApplication.application.getString(R.string.admob_id);
		Constant.ADMOB_POSTER_ID = MoFangApplication.application.getString(R.string.admob_poster_id);
		Constant.BASE_URL_HEAD = MoFangApplication.application.getString(R.string.base_url_head);
		Constant.BASE_NATIVE_URL_HEAD = MoFangApplication.application.getString(R.string.base_native_url_head);
		Constant.BASE_URL_STRING = MoFangApplication.application.getString(R.string.base_url_sting);
		Constant.WEIXINKEY = MoFangApplication.application.getString(R.string.weixin_api_key);
		Constant.WEIBOKEY = MoFangApplication.application.getString(R.string.weibo_api_key);
		
		MoFangApplication.getGaTracker().set("&cd", "启动页面");
		
		try {
			// The installed package's versionName is compared with the stored "versionName" to
			// choose one of the cases below.
			String newVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			//第一次打开
			if(MoFangApplication.application.setupTime.getString("versionName", null) == null){
				editor = MoFangApplication.application.setupTime.edit();
				editor.putString("versionName", newVersionName);
				editor.commit();
				MoFangApplication.getGaTracker().set("&cd", "总计_新增_"+getString(R.string.app_name)+"_"+newVersionName+"_mumayi");
			}else{
				//老用户登陆并且没有升级
				if(newVersionName.equalsIgnoreCase(MoFangApplication.application.setupTime.getString("versionName", null))){
					//新的一天
					Time time = new Time();
					time.setToNow();
					// format3339(true) gives the date without a time, so for an unchanged version
					// this branch runs at most once per day.
					if(!time.format3339(true).equalsIgnoreCase(MoFangApplication.application.setupTime.getString("OpenTime", null))){
						editor = MoFangApplication.application.setupTime.edit();
						editor.putString("OpenTime", time.format3339(true));
						editor.commit();
						MoFangApplication.getGaTracker().set("&cd", "总计_老用户_"+getString(R.string.app_name)+"_"+newVersionName+"_mumayi_"+MoFangApplication.application.setupTime.getInt("setuptime", 0));
					}
				}else if(!newVersionName.equalsIgnoreCase(MoFangApplication.application.setupTime.getString("versionName", null))){
					editor = MoFangApplication.application.setupTime.edit();
					editor.putString("versionName", newVersionName);
					// The stored count is the previous value plus one and is committed before the
					// next line reads it, so the tracked value is the new count, for example 2
					// becomes 3.
					editor.putInt("updataTime", MoFangApplication.application.setupTime.getInt("updataTime", 0)+1);
					editor.commit();
					MoFangApplication.getGaTracker().set("&cd", "总计_更新_"+getString(R.string.app_name)+"_"+newVersionName+"_mumayi_"+MoFangApplication.application.setupTime.getInt("updataTime", 0));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runs on every start, whichever branch was taken, after the version check has read
		// "setuptime".
		MoFangApplication.application.addSetupTime();
		// Replaces the shared count map with an empty one on each launch of this screen.
		LeftMenuFragment.showCountMap = new HashMap<String, Integer>();
	}
}
