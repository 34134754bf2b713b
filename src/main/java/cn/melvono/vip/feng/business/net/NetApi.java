package cn.melvono.vip.feng.business.net;

import android.content.Context;

import cn.melvono.vip.feng.dao.DataCallback;
import cn.melvono.vip.feng.util.DevDevice;
import cn.melvono.vip.feng.util.DevNetUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The wall's requests: posts the user's uid and channel plus the given names and values, on the
 * calling (worker) thread, and hands the answer's body (a String) or the failure to the callback.
 */
public class NetApi {

	private static final NetApi instance = new NetApi();

	public static NetApi getInstance() {
		return instance;
	}

	public void loadDataNormal(Context context, String url, String[] names,
			String[] values, DataCallback callback) {
		// Insertion order puts uid and channel first. A name equal to either one overwrites its
		// value.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", DevDevice.getUid(context));
		params.put("channel", DevDevice.getChannel());
		// values must be at least as long as names.
		for (int i = 0; names != null && i < names.length; i++)
			params.put(names[i], values[i]);
		String body;
		try {
			body = DevNetUtil.post(url, params);
		} catch (Exception e) {
			callback.processDataFail(e);
			return;
		}
		// Called outside the try, so an exception thrown by the callback is not also reported as a
		// failed request.
		callback.processDataSuccess(body, false);
	}

	/** The wall list ("mosaic") request: the same request to the spliced URL. */
	public void loadDataMosaicUrl(Context context, String url, String[] names,
			String[] values, DataCallback callback) {
		loadDataNormal(context, url, names, values, callback);
	}
}
