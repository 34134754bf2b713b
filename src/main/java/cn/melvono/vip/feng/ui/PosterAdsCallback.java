package cn.melvono.vip.feng.ui;

/** The demo's status callback of the custom-ads load: toasts the ads that came. */
class PosterAdsCallback extends AdsLoadCallback {

	PosterAdsCallback(MainActivity activity) {
		super(activity, "自定义广告");
	}
}
