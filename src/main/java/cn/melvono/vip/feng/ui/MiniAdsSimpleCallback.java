/*
 * Places the loaded mini ads itself, as a full-width bar at the bottom of the content of
 * AdsManager.context, and stores the view in the manager's miniView.
 */
package cn.melvono.vip.feng.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;
import cn.melvono.vip.feng.ui.view.MiniAdsView;

/** Places the loaded mini ads itself, as a bar at the bottom of the AdsManager's Activity. */
class MiniAdsSimpleCallback extends AdsLoadCallback {

	MiniAdsSimpleCallback(AdsManager manager, LoadAdsStatusInterface statusIf) {
		// The context is read from AdsManager's static field once, when this callback is built.
		super(manager, null, AdsManager.context, statusIf);
	}

	public void processDataSuccess(Object result, boolean fromCache) {
		// Checked before super, so show never runs for a context that is not an Activity; the
		// caller instead gets loadAdsFailed with this text.
		if (!(context instanceof Activity)) {
			processDataFail("no Activity to place the mini ads in");
			return;
		}
		super.processDataSuccess(result, fromCache);
	}

	void show(Object ads) {
		MiniAdsView view = new MiniAdsView(context, (List) ads, null);
		((Activity) context).addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		manager.miniView = view;
	}
}
