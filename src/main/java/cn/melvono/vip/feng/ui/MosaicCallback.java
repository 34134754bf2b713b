package cn.melvono.vip.feng.ui;

import cn.melvono.vip.feng.dao.DataCallback;
import cn.melvono.vip.feng.dao.parser.DataParserFactory;
import cn.melvono.vip.feng.util.DevLogger;
import cn.melvono.vip.feng.vo.DevAdsVo;

import java.util.List;

/**
 * Sorts the wall list (mosaic.php) into DevFuns' groups: apps not installed yet (0), installed apps
 * with sign-in tasks (1) and other installed apps (2); an empty group gets a placeholder (soft ID
 * -1). Then what 3, or what 1 on failure.
 */
class MosaicCallback implements DataCallback {
	final DevFuns activity;

	MosaicCallback(DevFuns activity) {
		this.activity = activity;
	}

	public void processDataSuccess(Object result, boolean fromCache) {
		try {
			List ads = (List) DataParserFactory.getMoreCustomAdsParser().parse((String) result);
			for (int i = 0; i < ads.size(); i++) {
				DevAdsVo vo = (DevAdsVo) ads.get(i);
				int group = 0;
				if (activity.installedPackages.contains(vo.getSoftPack())
						|| activity.userPackages.contains(vo.getSoftPack())) {
					vo.setInstalled(1);
					// A sign type above 0 gives group 1 and signmark 0. Otherwise the app goes to
					// group 2 with signmark 3.
					vo.setSignmark(vo.getSignType() > 0 ? 0 : 3);
					group = vo.getSignType() > 0 ? 1 : 2;
				}
				((List) activity.childItems.get(group)).add(vo);
			}
			// childItems must hold at least three lists, one per group. Each empty group gets one
			// soft-ID -1 entry so its header still has a row.
			for (int g = 0; g < activity.childItems.size(); g++) {
				if (((List) activity.childItems.get(g)).isEmpty()) {
					DevAdsVo placeholder = new DevAdsVo();
					placeholder.setSoftID(-1);
					((List) activity.childItems.get(g)).add(placeholder);
				}
			}
			activity.handler.sendEmptyMessage(3);
		} catch (Exception e) {
			DevLogger.error("DevFuns", e);
			processDataFail(e);
		}
	}

	public void processDataFail(Object error) {
		activity.handler.sendEmptyMessage(1);
	}
}
