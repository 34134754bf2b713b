/*
 * Holds the host's optional drawing settings for an ad view as boxed Integers, so each field can
 * stay null when unset. The class only stores and returns values; it has no checks and no defaults
 * of its own.
 */
package cn.melvono.vip.feng.vo;

/**
 * How the host wants mini or interactive ads drawn. A null value keeps the view's default.
 */
public class AdsParamsVo {
	private Integer adsWidth;
	private Integer adsHeight;
	/**
	 * Stored as a raw Integer. The meaning of each anim type value is left to the code that reads
	 * it.
	 */
	private Integer adsAnimType;
	private Integer adsBgColor;
	private Integer adsForegoundColor;
	private Integer adsTypeFaceSize;

	public Integer getAdsWidth() {
		return adsWidth;
	}

	public void setAdsWidth(Integer adsWidth) {
		this.adsWidth = adsWidth;
	}

	public Integer getAdsHeight() {
		return adsHeight;
	}

	public void setAdsHeight(Integer adsHeight) {
		this.adsHeight = adsHeight;
	}

	public Integer getAdsAnimType() {
		return adsAnimType;
	}

	public void setAdsAnimType(Integer adsAnimType) {
		this.adsAnimType = adsAnimType;
	}

	public Integer getAdsBgColor() {
		return adsBgColor;
	}

	public void setAdsBgColor(Integer adsBgColor) {
		this.adsBgColor = adsBgColor;
	}

	public Integer getAdsForegoundColor() {
		return adsForegoundColor;
	}

	public void setAdsForegoundColor(Integer adsForegoundColor) {
		this.adsForegoundColor = adsForegoundColor;
	}

	public Integer getAdsTypeFaceSize() {
		return adsTypeFaceSize;
	}

	public void setAdsTypeFaceSize(Integer adsTypeFaceSize) {
		this.adsTypeFaceSize = adsTypeFaceSize;
	}
}
