/*
 * Parses the JSON reply to the detail request into the activity's softInfo and a new signList,
 * then sends the outcome to the activity's handler. It sends what 0 on success, and what 1 on a
 * failed request, a status other than "1", or any parse error. DetailHandler maps 0 and 1 to
 * updateDetailViews and showLoadError.
 */
package cn.melvono.vip.feng.ui;

import android.os.Message;

import cn.melvono.vip.feng.dao.DataCallback;
import cn.melvono.vip.feng.util.DevLogger;
import cn.melvono.vip.feng.vo.DevDeepSignVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class DetailDataCallback implements DataCallback {
	final DetailLoader loader;

	DetailDataCallback(DetailLoader loader) {
		this.loader = loader;
	}

	public void processDataFail(Object error) {
		Message msg = Message.obtain();
		msg.what = 1;
		loader.activity.handler.sendMessage(msg);
	}

	public void processDataSuccess(Object obj, boolean fromCache) {
		// A null reply returns with no message, so the handler hears of neither success nor error.
		if (obj == null)
			return;
		try {
			String result = (String) obj;
			DevLogger.debug("ScoreDetailActivity", "result:" + result);
			JSONObject json = new JSONObject(result);
			String status = json.getString("status");

			// Status is trimmed, so " 1 " counts as success, while "0" or "2" send what 1.
			if (status != null && status.trim().equals("1")) {
				// data is read as text and parsed again as its own JSON object, which then
				// replaces json for the field reads below.
				String data = json.getString("data");
				json = new JSONObject(data);
				loader.activity.softInfo
						.setSoftType(json.getInt("apk_class"));
				loader.activity.softInfo.setSoftDownCount(json
						.getString("down_num"));
				loader.activity.softInfo
						.setSoftProperty(json.getString("apk_type"));
				loader.activity.softInfo.setSoftIconUrl(json
						.getString("logo"));
				loader.activity.softInfo.setSoftName(json
						.getString("title"));
				loader.activity.softInfo
						.setSoftDown(json.getString("download"));
				loader.activity.softInfo.setSoftPack(json
						.getString("packagename"));
				loader.activity.softInfo.setSoftRecomment(json
						.getString("recommend"));
				loader.activity.softInfo.setSoftCompany(json
						.getString("company_name"));
				// appimage is parsed as a JSON array of strings and copied in order into the url
				// array; an empty array gives a zero-length array.
				JSONArray jsonArray = new JSONArray(
						json.getString("appimage"));
				int len = jsonArray.length();
				String imageUrls[] = new String[len];
				for (int i = 0; i < len; i++) {
					imageUrls[i] = jsonArray.getString(i);
				}
				loader.activity.softInfo.setSoftDiyImageUrl(imageUrls);

				String jsonString = json.getString("appsign");
				jsonArray = new JSONArray(jsonString);
				len = jsonArray.length();
				// A fresh list replaces any earlier signList, with one DevDeepSignVo added per
				// appsign entry.
				loader.activity.signList = new ArrayList();
				for (int i = 0; i < len; i++) {
					// json is reused for each sign entry; the detail object is not read again
					// after this point.
					json = jsonArray.getJSONObject(i);
					DevDeepSignVo vo = new DevDeepSignVo();
					vo.setSignStatus(json.getInt("appsign_status"));
					vo.setSignMsg(json.getString("appsignmsg"));
					vo.setSignEgg(json.getInt("appsign_egg"));
					loader.activity.signList.add(vo);

				}
				Message msg = Message.obtain();
				msg.what = 0;

				loader.activity.handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 1;
				loader.activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any missing key or bad JSON ends up here and is reported to the handler as what 1.
			DevLogger.error("ScoreDetailActivity", e);
			Message msg = Message.obtain();
			msg.what = 1;
			loader.activity.handler.sendMessage(msg);
		}

	}
}
