/*
 * Shares a title and link from a bottom popup with three buttons, either through the Weibo SDK or
 * through the system chooser. A lazily built singleton holds the registered Weibo API object. For
 * Weibo, a pool thread downloads the optional picture and builds the multi-message. It then posts
 * the send to the given handler, which keeps the network read off that handler's thread while the
 * SDK call runs on it.
 */
package com.selnevo.app114.widget.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selnevo.app114.Constant;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.util.ThreadPoolUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The share popup: Weibo (title, link and picture; the answer comes back to the activity's
 * onNewIntent and onResponse) or the system's share targets (title and link).
 */
public class MenuUtils {

	/**
	 * This is built on the first getinstenes call and then reused, so registerApp runs once per
	 * process.
	 */
	private static MenuUtils menuUtils;

	public IWeiboShareAPI mWeiboShareAPI;

	private MenuUtils() {
		// The API is built on the application context, so it is not tied to any one activity.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(MoFangApplication.application, Constant.WEIBOKEY);
		mWeiboShareAPI.registerApp();
	}

	public static MenuUtils getinstenes() {
		if (menuUtils == null) {
			menuUtils = new MenuUtils();
		}
		return menuUtils;
	}

	/** Shows the share targets at the bottom of anchor's window; handler is the UI thread's. */
	public void initPopuWindows(final Activity activity, final String title, final String url, final String imageUrl, View anchor,
			final Handler handler) {
		View view = LayoutInflater.from(activity).inflate(R.layout.share_popup_layout, null);
		// The last argument makes the popup focusable. Together with the background drawable, this
		// lets a touch outside or the back key close it.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		view.findViewById(R.id.share_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				shareWeibo(activity, title, url, imageUrl, handler);
			}
		});
		view.findViewById(R.id.share_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, title);
				// Title and link travel together in EXTRA_TEXT, while EXTRA_SUBJECT carries the
				// title alone.
				send.putExtra(Intent.EXTRA_TEXT, title + " " + url);
				activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_to)));
			}
		});
		view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The anchor only identifies the window. The popup spans the full width at its bottom
		// edge.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/** The picture is fetched off the UI thread; the request is sent from the handler's thread. */
	private void shareWeibo(final Activity activity, final String title, final String url, final String imageUrl, final Handler handler) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				// The transaction id is the current time in milliseconds.
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = new WeiboMultiMessage();
				request.multiMessage.textObject = new TextObject();
				request.multiMessage.textObject.text = title + " " + url;
				// A failed download leaves imageObject unset, and only the text is shared.
				byte[] picture = fetch(imageUrl);
				if (picture != null) {
					request.multiMessage.imageObject = new ImageObject();
					request.multiMessage.imageObject.imageData = picture;
				}
				// sendRequest is posted to the handler because it needs the activity on that
				// handler's thread, not on the pool thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mWeiboShareAPI.sendRequest(activity, request);
					}
				});
			}
		});
	}

	/** The picture's bytes, or null when it can't be had (the share then goes without it). */
	private static byte[] fetch(String imageUrl) {
		try {
			URLConnection connection = new URL(imageUrl).openConnection();
			// The 5 s connect timeout and 10 s read timeout bound how long the share waits before
			// going without the picture.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies the picture in 8 KB chunks until read reports the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
