package cn.melvono.vip.feng.ui;

import java.util.List;

import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;
import cn.melvono.vip.feng.ui.view.InteractiveAdsView;
import cn.melvono.vip.feng.vo.RequestVo;

/** Puts the loaded interactive ads into the request's layout as an InteractiveAdsView; or, in the demo, toasts them. */
class InteractiveAdsCallback extends AdsLoadCallback {

	InteractiveAdsCallback(MainActivity activity) {
		super(activity, "互动广告");
	}

	InteractiveAdsCallback(AdsManager manager, RequestVo vo, LoadAdsStatusInterface statusIf) {
		super(manager, vo, vo.getContext(), statusIf);
	}

	void show(Object ads) {
		InteractiveAdsView view = new InteractiveAdsView(context, (List) ads, vo.getAdsParams());
		// Old content is removed first, so a reload replaces the ads instead of stacking them. The
		// new view is kept in manager.interView.
		vo.getLinearLayout().removeAllViews();
		vo.getLinearLayout().addView(view);
		manager.interView = view;
	}
}
