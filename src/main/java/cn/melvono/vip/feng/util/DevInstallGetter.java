package cn.melvono.vip.feng.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.melvono.vip.feng.business.AdsManageApi;
import cn.melvono.vip.feng.business.impl.AdsApiFactory;
import cn.melvono.vip.feng.ui.util.ListenerHolder;
import cn.melvono.vip.feng.vo.DevAdsVo;

import java.util.List;

/**
 * Hears an app being installed. When it is one of the ads in the library's table, it is marked
 * installed, the score service is started to earn its points, and the wall lists are told: from
 * group 0 (install to earn), or 2 when it was installed before, to group 1 (sign-in tasks) or 2.
 */
public class DevInstallGetter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Package broadcasts carry "package:<name>" as their data. Without it there is nothing to
		// look up.
		if (intent.getData() == null) {
			return;
		}
		String pkg = intent.getData().getSchemeSpecificPart();
		AdsManageApi dao = AdsApiFactory.getInstance(context);
		List<DevAdsVo> ads = dao.select("soft_pack=?", new String[] { pkg });
		if (ads.isEmpty()) {
			return;
		}
		DevAdsVo vo = ads.get(0);
		// Both groups are worked out before setInstalled(1). Otherwise fromGroup would always be
		// 2.
		int fromGroup = vo.getInstalled() == 1 ? 2 : 0;
		int toGroup = vo.getSignType() > 0 ? 1 : 2;
		vo.setInstalled(1);
		dao.update(vo);
		DataCache.installedSofts.put(pkg, vo);
		DataCache.downloadingSofts.remove(pkg);
		DevLogger.debug("DevInstallGetter", "installed ad " + pkg);
		// The service handles every installed ad whose score is not yet awarded, this one
		// included.
		context.startService(new Intent(context, DevJiFenService.class));
		if (ListenerHolder.listenerManager != null) {
			ListenerHolder.listenerManager.onPackageInstalled(pkg, fromGroup, toGroup, false);
		}
	}
}
