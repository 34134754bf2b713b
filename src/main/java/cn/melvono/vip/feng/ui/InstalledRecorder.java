/*
 * Marks the detail screen's soft as installed. It adds the soft to installedSofts under its
 * package name if not there, sets installed to 1 and score state to 0, saves it through softDao
 * and starts DevJiFenService.
 */
package cn.melvono.vip.feng.ui;

import android.content.Intent;

import cn.melvono.vip.feng.util.DataCache;
import cn.melvono.vip.feng.util.DevJiFenService;
import cn.melvono.vip.feng.util.DevLogger;

class InstalledRecorder implements Runnable {
	final ScoreDetailActivity activity;

	InstalledRecorder(ScoreDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// With a null map the add is skipped, but the flags are still saved and the service is
		// still started.
		if (DataCache.installedSofts != null
				&& !DataCache.installedSofts.containsKey(activity.softInfo
						.getSoftPack())) {
			DevLogger.debug("DevFuns",
					"将此软件添加进已安装列表并修改此软件在数据库中的签到状态为未签到，可以签到signId:"
							+ activity.softInfo.getSignid());
			DataCache.installedSofts.put(activity.softInfo.getSoftPack(),
					activity.softInfo);
		}
		activity.softInfo.setInstalled(1);
		activity.softInfo.setSoftScoreState(0);
		activity.softDao.update(activity.softInfo);
		Intent intent = new Intent(activity.context, DevJiFenService.class);
		activity.context.startService(intent);
	}
}
