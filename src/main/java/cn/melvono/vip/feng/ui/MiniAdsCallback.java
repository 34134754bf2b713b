package cn.melvono.vip.feng.ui;

import java.util.List;

import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;
import cn.melvono.vip.feng.ui.view.MiniAdsView;
import cn.melvono.vip.feng.vo.RequestVo;

/** Puts the loaded mini ads into the request's layout as a MiniAdsView; or, in the demo, toasts them. */
class MiniAdsCallback extends AdsLoadCallback {

	MiniAdsCallback(MainActivity activity) {
		super(activity, "迷你广告");
	}

	MiniAdsCallback(AdsManager manager, RequestVo vo, LoadAdsStatusInterface statusIf) {
		super(manager, vo, vo.getContext(), statusIf);
	}

	void show(Object ads) {
		MiniAdsView view = new MiniAdsView(context, (List) ads, vo.getAdsParams());
		// Clearing the layout first keeps one MiniAdsView per load. The view is stored in
		// manager.miniView.
		vo.getLinearLayout().removeAllViews();
		vo.getLinearLayout().addView(view);
		manager.miniView = view;
	}
}
