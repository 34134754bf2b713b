package cn.melvono.vip.feng.ui;

/** The same steps as ScoreCallback, for DevFuns' reload. */
class ReloadCallback extends ScoreCallback {

	/**
	 * Reusing ScoreCallback reruns the collect, record and load steps in full.
	 */
	ReloadCallback(DevFuns activity) {
		super(activity);
	}
}
