package cn.melvono.vip.feng.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.melvono.vip.feng.util.ServiceBinder;

/**
 * Once the service is bound, DevFuns collects the user's and the installed ads' packages, records
 * the apps still owed points and loads its list, on a worker.
 */
class ScoreCallback implements ServiceConnection {
	final DevFuns activity;

	ScoreCallback(DevFuns activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		// The package scans and the request run on a worker, off the main thread.
		ServiceBinder.getInstance().execute(new Runnable() {
			public void run() {
				// These run in this order on one worker, and the list loads last.
				activity.collectUserPackages();
				activity.collectAdsPackages();
				activity.recordFailedScore();
				activity.loadMosaicData();
			}
		});
	}

	public void onServiceDisconnected(ComponentName name) {
	}
}
