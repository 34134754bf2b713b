package cn.melvono.vip.feng.ui;

import android.content.Context;

import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;

/** Hands the loaded custom ads (a List of DevAdsVo) to the caller. */
class CustomAdsCallback extends AdsLoadCallback {

	CustomAdsCallback(AdsManager manager, Context context, LoadAdsStatusInterface statusIf) {
		super(manager, null, context, statusIf);
	}
}
