package cn.melvono.vip.feng.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.melvono.vip.feng.vo.DevAdsVo;

import java.util.List;

/** A tapped app of DevFuns: an installed one opens, any other shows its detail to download it. */
class ItemClickListener implements ExpandableListView.OnChildClickListener {
	final DevFuns activity;

	ItemClickListener(DevFuns activity) {
		this.activity = activity;
	}

	public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
		DevAdsVo vo = (DevAdsVo) ((List) activity.childItems.get(group)).get(child);
		// Soft ID -1 marks the placeholder of an empty group, and tapping it does nothing.
		if (vo.getSoftID() == -1)
			return true;
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(vo.getSoftPack());
		// An app marked installed that has no launch Activity also opens the detail screen.
		if (vo.getInstalled() == 1 && launch != null)
			activity.startActivity(launch);
		else
			ScoreDetailActivity.open(activity, vo);
		return true;
	}
}
