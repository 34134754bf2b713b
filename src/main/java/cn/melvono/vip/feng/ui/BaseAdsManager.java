package cn.melvono.vip.feng.ui;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.melvono.vip.feng.dao.DataCallback;
import cn.melvono.vip.feng.util.DevDevice;
import cn.melvono.vip.feng.vo.RequestVo;

/**
 * Runs the ad requests: a GET of the vo's URL with the user, channel and device and the ads asked
 * for, on a worker thread; the answer, parsed by the vo's parser, goes to the callback on the UI
 * thread (processDataFail with the reason when the request or the parse fails).
 */
public class BaseAdsManager {
	private final Handler handler = new Handler(Looper.getMainLooper());

	protected void getDataFromServer(final RequestVo vo, final DataCallback callback) {
		new Thread() {
			public void run() {
				Object result;
				boolean ok = false;
				try {
					DevDevice device = DevDevice.getInstance();
					// Names and values in pairs. A null value drops its whole pair, so itemNum is
					// sent only when it is above 0.
					String[] params = { "uid", DevDevice.getUid(vo.getContext()), "channel", DevDevice.getChannel(),
							"deviceId", device.getDeviceId(), "model", device.getModel(), "os", device.getOsVersion(),
							"screen", device.getScreen(), "adsType", String.valueOf(vo.getAdsType()),
							"dataType", String.valueOf(vo.getReturnedDataType()),
							"itemNum", vo.getItemNum() > 0 ? String.valueOf(vo.getItemNum()) : null };
					StringBuilder url = new StringBuilder(vo.getRequestUrl());
					for (int i = 0; i < params.length; i += 2) {
						if (params[i + 1] != null) {
							// '?' goes before the first pair and '&' before the rest. Values are
							// URL-encoded as UTF-8; names go as they are.
							url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
									.append(URLEncoder.encode(params[i + 1], "UTF-8"));
						}
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
					// Waits up to 10 s to connect and 15 s for each read.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					// Any status other than 200 fails the request with its code, for example "HTTP
					// 404".
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					in.close();
					result = vo.getDataParser().parse(body.toString("UTF-8"));
					ok = true;
				} catch (Exception e) {
					// The reason passed on is the message, or the exception's toString when it has
					// no message.
					result = e.getMessage() != null ? e.getMessage() : e.toString();
				}
				final Object answer = result;
				final boolean success = ok;
				// Both outcomes reach the callback on the main thread, so callbacks may touch
				// views.
				handler.post(new Runnable() {
					public void run() {
						if (success) {
							callback.processDataSuccess(answer, false);
						} else {
							callback.processDataFail(answer);
						}
					}
				});
			}
		}.start();
	}
}
