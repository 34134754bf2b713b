package cn.melvono.vip.feng.ui;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import cn.melvono.vip.feng.dao.DataCallback;
import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;
import cn.melvono.vip.feng.util.AppUtil;
import cn.melvono.vip.feng.vo.DevAdsVo;
import cn.melvono.vip.feng.vo.RequestVo;

/**
 * What the ad callbacks share. Built by AdsManager, a callback is the request's DataCallback: it
 * places the ads (show) and tells the caller's LoadAdsStatusInterface. Built by the demo with a
 * label, it is that LoadAdsStatusInterface and toasts what came, or why nothing came.
 */
abstract class AdsLoadCallback implements DataCallback, LoadAdsStatusInterface {
	AdsManager manager;
	RequestVo vo;
	Context context;
	LoadAdsStatusInterface statusIf;
	private String label;

	AdsLoadCallback(AdsManager manager, RequestVo vo, Context context, LoadAdsStatusInterface statusIf) {
		this.manager = manager;
		this.vo = vo;
		this.context = context;
		this.statusIf = statusIf;
	}

	/**
	 * Demo form: there is no manager, vo or statusIf, and the label starts every toast.
	 */
	AdsLoadCallback(Context context, String label) {
		this.context = context;
		this.label = label;
	}

	/** Places the loaded ads (a List of DevAdsVo, or one DevAdsVo), on the UI thread. */
	void show(Object ads) {
	}

	public void processDataSuccess(Object result, boolean fromCache) {
		show(result);
		// statusIf may be null, and then only show runs.
		if (statusIf != null) {
			statusIf.loadAdsSuccess(result);
		}
	}

	public void processDataFail(Object error) {
		if (statusIf != null) {
			statusIf.loadAdsFailed(String.valueOf(error));
		}
	}

	public void loadAdsSuccess(Object data) {
		// A single-ad answer comes as one DevAdsVo. Wrapping it lets one loop serve both forms.
		// For example, two ads A and B toast "<label> 2: A, B".
		List ads = data instanceof List ? (List) data : Collections.singletonList(data);
		StringBuilder names = new StringBuilder();
		for (Object ad : ads) {
			names.append(names.length() == 0 ? "" : ", ").append(((DevAdsVo) ad).getSoftName());
		}
		AppUtil.showToast(context, label + " " + ads.size() + ": " + names);
	}

	public void loadAdsFailed(String msg) {
		AppUtil.showToast(context, label + "加载失败: " + msg);
	}
}
