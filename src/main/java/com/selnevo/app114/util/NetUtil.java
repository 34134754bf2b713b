/*
 * Wraps the application's Context to report whether a network is usable, and provides static
 * helpers that configure a WebView and load a URL into it only when that check passes. loadUrl
 * reaches the check through the shared singleton, so the connectivity test always runs against the
 * application context.
 */
package com.selnevo.app114.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;

public class NetUtil {

	private Context context;

	private static NetUtil instance;

	private NetUtil(Context context) {

		this.context = context;

	}

	/**
	 * Lazily creates the single shared instance; the context argument is ignored and the
	 * application object is wrapped instead, so callers may pass any context.
	 */
	public static NetUtil getInstance(Context context) {

		if (instance == null) {
			instance = new NetUtil(MoFangApplication.application);
		}

		return instance;
	}

	/**
	 * 检查是否有网络连接
	 * 
	 * @return
	 */
	public boolean checkNetwork() {
		// 检查网络状态，有网才可以进行网络
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = false;
		// getActiveNetworkInfo returns null when no network is active; in that case the result
		// stays false.
		if (cManager.getActiveNetworkInfo() != null) {
			flag = cManager.getActiveNetworkInfo().isAvailable();
		}

		return flag;
	}

	/**
	 * Turns on JavaScript, DOM storage, zoom and an app cache stored in the application's cache
	 * directory; LOAD_DEFAULT lets the WebView use cached content when it is still valid.
	 */
	public static void initWebView(WebView wb) {

		wb.getSettings().setPluginState(WebSettings.PluginState.ON);
		// 设置webView消息处理
		wb.getSettings().setJavaScriptEnabled(true);

		wb.getSettings().setAppCacheEnabled(true);
		wb.getSettings().setAppCachePath(
				MoFangApplication.application.getCacheDir().getAbsolutePath());
		wb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		wb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		wb.getSettings().setDomStorageEnabled(true);
		wb.getSettings().setSupportZoom(true);

	}
	
	public static void loadUrl(WebView view, String url){
		boolean isWork = NetUtil
				.getInstance(MoFangApplication.application)
				.checkNetwork();
		if (isWork) {
			
			if (!url.startsWith("oauth") && !url.startsWith("http")) {
				url = "http://" + url;
			}

			view.loadUrl(url);
		} else {

			// With no usable network nothing is loaded and a long toast shows the no_network
			// string.
			Toast.makeText(MoFangApplication.application,
					MoFangApplication.application.getString(R.string.no_network),
					Toast.LENGTH_LONG).show();
		}
	}

}
