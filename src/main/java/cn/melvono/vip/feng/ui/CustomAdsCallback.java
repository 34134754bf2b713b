package cn.melvono.vip.feng.ui;

import android.content.Context;

import java.util.List;

import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;
import cn.melvono.vip.feng.vo.DevAdsVo;

/** Hands the loaded custom ads (a List of DevAdsVo) to the caller, downloading them at once unless needDown asks for the user's click first. */
class CustomAdsCallback extends AdsLoadCallback {
	private boolean needDown;

	CustomAdsCallback(AdsManager manager, boolean needDown, Context context, LoadAdsStatusInterface statusIf) {
		super(manager, null, context, statusIf);
		this.needDown = needDown;
	}

	void show(Object ads) {
		// With needDown set, nothing is downloaded here, and the ads go only to statusIf.
		if (!needDown) {
			for (Object ad : (List) ads) {
				manager.diyLoader(context, (DevAdsVo) ad);
			}
		}
	}
}
