package cn.melvono.vip.feng.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sevensdk.ge.service.DownService;

/** The connection to the download service: keeps it and itself in AdsManager while bound. */
class DownServiceConnection implements ServiceConnection {

	public void onServiceConnected(ComponentName name, IBinder service) {
		AdsManager.conn = this;
		// Only a DownService.LocalBinder yields the service object. Any other binder leaves
		// downService as it was.
		if (service instanceof DownService.LocalBinder) {
			AdsManager.downService = ((DownService.LocalBinder) service).getService();
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		// Only downService is cleared here; conn stays set.
		AdsManager.downService = null;
	}
}
