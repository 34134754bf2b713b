/*
 * Shows an install-shortcut broadcast to the launcher on the first start, then records a
 * "shortcut" flag in the "setup_time" preferences so that later starts skip straight to stopping.
 * The service does its work inside onStartCommand and binds to nothing.
 */
package com.selnevo.app114.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.selnevo.app114.R;
import com.selnevo.app114.activity.QuitActivity;

/**
 * Started for users who launched the app more than 10 times: puts a shortcut to the app on the
 * home screen, once, and stops.
 */
public class IconService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences prefs = getSharedPreferences("setup_time", MODE_PRIVATE);
		if (!prefs.getBoolean("shortcut", false)) {
			// The shortcut opens QuitActivity as a launcher entry point, marked with MAIN and
			// LAUNCHER.
			Intent launch = new Intent(this, QuitActivity.class);
			launch.setAction(Intent.ACTION_MAIN);
			launch.addCategory(Intent.CATEGORY_LAUNCHER);
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
			// A false "duplicate" extra asks the launcher not to add a second copy if one already
			// exists.
			shortcut.putExtra("duplicate", false);
			sendBroadcast(shortcut);
			prefs.edit().putBoolean("shortcut", true).commit();
		}
		// stopSelf(startId) stops the service only when no later start is pending.
		// START_NOT_STICKY keeps the system from recreating it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
