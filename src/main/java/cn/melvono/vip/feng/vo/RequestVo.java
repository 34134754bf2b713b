/*
 * Mutable bundle that carries one ad request's settings from the caller to the code that sends it,
 * parses the reply with the given AdsParser and fills the target LinearLayout. Each field is
 * written and read through a plain accessor, and no setter checks its value. The caller must
 * therefore set everything the sender needs before handing the object over.
 */
package cn.melvono.vip.feng.vo;

import android.content.Context;
import android.widget.LinearLayout;

import cn.melvono.vip.feng.dao.parser.AdsParser;

/**
 * One ad request: where it goes, which ads it asks for (adsType, itemNum), how the answer is parsed
 * and where the ads are placed.
 */
public class RequestVo {
	private Context context;
	private AdsParser dataParser;
	private String requestUrl;
	/**
	 * An int code whose values are chosen by the caller; nothing here checks them.
	 */
	private int returnedDataType;
	private LinearLayout linearLayout;
	private int adsType;
	/**
	 * May stay null, and each of AdsParamsVo's own fields is optional as well.
	 */
	private AdsParamsVo adsParams;
	/** 0: not set, the server's default count applies */
	private int itemNum;
	private int adsAnimiType;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public AdsParser getDataParser() {
		return dataParser;
	}

	public void setDataParser(AdsParser dataParser) {
		this.dataParser = dataParser;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public int getReturnedDataType() {
		return returnedDataType;
	}

	public void setReturnedDataType(int returnedDataType) {
		this.returnedDataType = returnedDataType;
	}

	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	public int getAdsType() {
		return adsType;
	}

	public void setAdsType(int adsType) {
		this.adsType = adsType;
	}

	public AdsParamsVo getAdsParams() {
		return adsParams;
	}

	public void setAdsParams(AdsParamsVo adsParams) {
		this.adsParams = adsParams;
	}

	public int getItemNum() {
		return itemNum;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}

	public void setAdsAnimiType(int adsAnimiType) {
		this.adsAnimiType = adsAnimiType;
	}
}
