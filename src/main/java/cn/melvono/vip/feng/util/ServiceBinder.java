package cn.melvono.vip.feng.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.sevensdk.ge.service.DownService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Binds the download service (with the Context that DevDevice.init was given) and runs the
 * library's background jobs.
 */
public class ServiceBinder {

	private static final ServiceBinder instance = new ServiceBinder();
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static ServiceBinder getInstance() {
		return instance;
	}

	public boolean bind(ServiceConnection conn) {
		Context context = DevDevice.getContext();
		return context.bindService(new Intent(context, DownService.class), conn, Context.BIND_AUTO_CREATE);
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
