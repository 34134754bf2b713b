package cn.melvono.vip.feng.ui;

import android.content.Context;

import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;
import cn.melvono.vip.feng.vo.DevAdsVo;

/** Hands the loaded ad (a DevAdsVo) to the caller, downloading it at once when autoDownLoad is set; or, in the demo, toasts it. */
class SingleAdsCallback extends AdsLoadCallback {
	private boolean autoDownLoad;

	/**
	 * In the demo autoDownLoad stays false, so show never downloads.
	 */
	SingleAdsCallback(MainActivity activity) {
		super(activity, "单个广告");
	}

	SingleAdsCallback(AdsManager manager, boolean autoDownLoad, Context context, LoadAdsStatusInterface statusIf) {
		super(manager, null, context, statusIf);
		this.autoDownLoad = autoDownLoad;
	}

	void show(Object ad) {
		if (autoDownLoad) {
			// Only with autoDownLoad is the ad downloaded straight away.
			manager.diyLoader(context, (DevAdsVo) ad);
		}
	}
}
