/*
 * Requests detail.php under the app's base url with one parameter, appid set to the soft id. The
 * reply goes to a DetailDataCallback holding this loader.
 */
package cn.melvono.vip.feng.ui;

import cn.melvono.vip.feng.business.net.NetApi;
import cn.melvono.vip.feng.util.AppUtil;

class DetailLoader implements Runnable {
	final ScoreDetailActivity activity;

	DetailLoader(ScoreDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		String url = AppUtil.getBaseUrl() + "detail.php";
		String names[] = { "appid" };
		String values[] = { String.valueOf(activity.softInfo.getSoftID()) };

		NetApi.getInstance().loadDataNormal(activity.context, url, names,
				values, new DetailDataCallback(this));
	}
}
