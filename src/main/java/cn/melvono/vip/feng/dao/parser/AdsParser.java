package cn.melvono.vip.feng.dao.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.melvono.vip.feng.vo.DevAdsVo;

/**
 * Reads an ad answer: {"status":"1","data":[{ad},...]} with the ad keys of the detail answer (id,
 * title, packagename, logo, download, recommend, company_name, apk_class, apk_type, down_num). Gives
 * the List of DevAdsVo, or the first ad alone for a single-ad request. Any other status, or no ad,
 * is an error carrying the server's msg.
 */
public class AdsParser {
	private final boolean single;

	public AdsParser(boolean single) {
		this.single = single;
	}

	public Object parse(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONArray data = root.optJSONArray("data");
		// Spaces around status are allowed. A missing status or a missing or empty data array
		// throws msg, or "no ads" when there is no msg.
		if (!"1".equals(root.optString("status").trim()) || data == null || data.length() == 0) {
			throw new JSONException(root.optString("msg", "no ads"));
		}
		List<DevAdsVo> list = new ArrayList<DevAdsVo>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			DevAdsVo vo = new DevAdsVo();
			// id, title and download are required, so one missing key fails the whole answer. The
			// other keys fall back to "" or 0.
			vo.setSoftID(item.getInt("id"));
			vo.setSoftName(item.getString("title"));
			vo.setSoftDown(item.getString("download"));
			vo.setSoftPack(item.optString("packagename"));
			vo.setSoftIconUrl(item.optString("logo"));
			vo.setSoftRecomment(item.optString("recommend"));
			vo.setSoftCompany(item.optString("company_name"));
			vo.setSoftType(item.optInt("apk_class"));
			vo.setSoftProperty(item.optString("apk_type"));
			vo.setSoftDownCount(item.optString("down_num"));
			vo.setSoftScore(item.optInt("score"));
			vo.setSoftSize(item.optString("size"));
			vo.setSignType(item.optInt("signtype"));
			list.add(vo);
		}
		// Safe to take index 0, because data was checked non-empty above.
		return single ? list.get(0) : list;
	}
}
