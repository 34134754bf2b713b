package cn.melvono.vip.feng.ui;

/** The demo's status callback of the table-screen load: toasts the ads that came. */
class TableScreenDemoCallback extends AdsLoadCallback {

	/**
	 * This adds nothing but the label given to AdsLoadCallback.
	 */
	TableScreenDemoCallback(MainActivity activity) {
		super(activity, "插屏广告");
	}
}
