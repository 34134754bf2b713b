/*
 * Each start queues one run of report on ServiceBinder's executor. report selects rows with
 * intall_state 1 and score_state 0, POSTs each to the score path, and marks every paid row
 * score_state 1 so the next run skips it. Listener calls, toasts and broadcasts are posted to the
 * main looper. After its run each start calls stopSelf with its own start id, so the service ends
 * only after the run of the newest start.
 */
package cn.melvono.vip.feng.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.melvono.vip.feng.business.AdsManageApi;
import cn.melvono.vip.feng.business.impl.AdsApiFactory;
import cn.melvono.vip.feng.ui.AdsManager;
import cn.melvono.vip.feng.ui.ScoreWallActivity;
import cn.melvono.vip.feng.vo.DevAdsVo;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Earns the points of installed ads: reports each installed app whose score is not yet awarded
 * to the ad server (score.php), adds the points it answers, tells the DevListeners and
 * broadcasts cn.melvono.get_score_success / cn.melvono.get_score_error, plus
 * cn.melvono.change.score when the score changed and cn.melvono.get.task (extra "deepTask") when
 * the answer names deep tasks. One run at a time, so an install that two starts report is paid once.
 */
public class DevJiFenService extends Service {

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The application context is used because the work and posted runnables keep using it
		// after stopSelf.
		final Context ctx = getApplicationContext();
		ServiceBinder.getInstance().execute(new Runnable() {
			public void run() {
				// The class lock serializes runs; without it two runs could select the same unpaid
				// row and add its points twice.
				synchronized (DevJiFenService.class) {
					report(ctx);
				}
				handler.post(new Runnable() {
					public void run() {
						stopSelf(startId);
					}
				});
			}
		});
		// Not sticky: a killed service is not restarted, and unpaid rows stay at score_state 0 for
		// the next start.
		return START_NOT_STICKY;
	}

	void report(Context ctx) {
		AdsManageApi dao = AdsApiFactory.getInstance(ctx);
		List<DevAdsVo> apps = dao.select("intall_state=? AND score_state=?", new String[] { "1", "0" });
		for (DevAdsVo vo : apps) {
			Map<String, String> params = new LinkedHashMap<String, String>();
			// LinkedHashMap keeps the form in order uid, channel, appid, pack.
			params.put("uid", DevDevice.getUid(ctx));
			params.put("channel", DevDevice.getChannel());
			params.put("appid", String.valueOf(vo.getSoftID()));
			params.put("pack", vo.getSoftPack());
			try {
				JSONObject json = new JSONObject(DevNetUtil.post(AppUtil.getBaseUrl() + AppUtil.getScorePath(), params));
				// The status is trimmed, so " 1" counts; anything else, including a missing
				// status, is a failure with the server's msg or "score refused".
				if (!"1".equals(json.optString("status").trim())) {
					failed(ctx, vo, json.optString("msg", "score refused"));
					continue;
				}
				// optInt gives 0 when "score" is missing; the row is still marked paid, but no
				// change-score broadcast follows.
				int score = json.optInt("score");
				DevScoreUtil.getInstance(ctx).addScore(ctx, score);
				// The row is marked paid only after the points were added.
				vo.setSoftScoreState(1);
				dao.update(vo);
				DataCache.failedScoreApps.remove(vo.getSoftPack());
				succeeded(ctx, score, json.optString("deepTask", null));
			} catch (Exception e) {
				DevLogger.error("DevJiFenService", e);
				failed(ctx, vo, String.valueOf(e.getMessage()));
			}
		}
	}

	private void succeeded(final Context ctx, final int score, final String deepTask) {
		handler.post(new Runnable() {
			public void run() {
				if (AdsManager.listenerManager != null) {
					AdsManager.listenerManager.onDevSucceed(score);
				}
				if (AdsManager.isDevShowRemindScore) {
					AppUtil.showToast(ctx, "+" + score + DevScoreUtil.getInstance(ctx).getScoreUnit(ctx));
				}
				ctx.sendBroadcast(new Intent(ScoreWallActivity.GET_SCORE_SUCCESS_ACTION));
				if (score != 0) {
					ctx.sendBroadcast(new Intent(ScoreWallActivity.SCORE_ACTION));
				}
				if (deepTask != null) {
					ctx.sendBroadcast(new Intent(ScoreWallActivity.TASK_ACTION).putExtra("deepTask", deepTask));
				}
			}
		});
	}

	private void failed(final Context ctx, DevAdsVo vo, final String msg) {
		// The row keeps score_state 0, so the next run reports it again; the map remembers it by
		// package meanwhile.
		DataCache.failedScoreApps.put(vo.getSoftPack(), vo);
		handler.post(new Runnable() {
			public void run() {
				if (AdsManager.listenerManager != null) {
					AdsManager.listenerManager.onDevFailed(msg);
				}
				ctx.sendBroadcast(new Intent(ScoreWallActivity.GET_SCORE_ERROR_ACTION));
			}
		});
	}
}
