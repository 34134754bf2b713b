package cn.melvono.vip.feng.ui;

import java.util.List;

import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;

/** Keeps the loaded table-screen ads in AdsManager.tableAdsData for showTableScreenAds. */
class TableAdsCallback extends AdsLoadCallback {

	TableAdsCallback(AdsManager manager, LoadAdsStatusInterface statusIf) {
		super(manager, null, AdsManager.context, statusIf);
	}

	void show(Object ads) {
		// This replaces the whole list. TableScreenTimerThread compares against its first entry.
		manager.tableAdsData = (List) ads;
	}
}
