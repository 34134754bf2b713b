package cn.melvono.vip.feng.dao.util;

import android.view.View;

import cn.melvono.vip.feng.ui.DevFuns;
import cn.melvono.vip.feng.util.AppUtil;
import cn.melvono.vip.feng.util.DevDevice;

/** A long press on the wall's score shows who the library reports for: uid and channel. */
public class ItemLongClickListener implements View.OnLongClickListener {

	final DevFuns activity;

	public ItemLongClickListener(DevFuns activity) {
		this.activity = activity;
	}

	public boolean onLongClick(View v) {
		AppUtil.showToast(activity, "uid:" + DevDevice.getUid(activity) + " channel:" + DevDevice.getChannel());
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
