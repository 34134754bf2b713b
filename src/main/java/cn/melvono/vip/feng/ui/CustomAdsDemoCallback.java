package cn.melvono.vip.feng.ui;

/** The demo's status callback of the custom-ads load: toasts the ads that came. */
class CustomAdsDemoCallback extends AdsLoadCallback {

	CustomAdsDemoCallback(MainActivity activity) {
		// The label starts the toast of every load result.
		super(activity, "自定义广告");
	}
}
