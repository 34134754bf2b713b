/*
 * Plain data holder for one downloadable app ad: its identity and package, display text, icon and
 * screenshot urls, score figures, and sign and install state. Values are set and read only through
 * accessors. Nothing here validates, converts or derives a field, so every string, such as the
 * size or the download count, stays exactly as it was set.
 */
package cn.melvono.vip.feng.vo;

/**
 * One ad (an app offered for download): what the ad server lists, the wall shows and the
 * library's ad table stores.
 */
public class DevAdsVo {

	/**
	 * The int fields start at 0 until a setter runs, so an unset value and an explicit 0 read the
	 * same.
	 */
	private int softID;
	private String softPack;
	private String softName;
	private String softIconUrl;
	/**
	 * softDown, softSize and softDownCount are stored as Strings and never parsed here, so their
	 * format is whatever the setter was given.
	 */
	private String softDown;
	private String softSize;
	private int softScore;
	private int softType;
	private String softDownCount;
	private String softProperty;
	private String softRecomment;
	private String softCompany;
	/**
	 * The array reference is stored and returned as is, not copied. A caller that changes its
	 * elements also changes this ad's list.
	 */
	private String[] softDiyImageUrl;
	private int signid;
	private int signType;
	private int signmark;
	private int installed;
	private int softScoreState;
	/**
	 * Boxed, unlike the other numbers, so it can hold null as well as a value.
	 */
	private Integer softGetScoreId;

	public int getSoftID() { return softID; }
	public void setSoftID(int softID) { this.softID = softID; }
	public String getSoftPack() { return softPack; }
	public void setSoftPack(String softPack) { this.softPack = softPack; }
	public String getSoftName() { return softName; }
	public void setSoftName(String softName) { this.softName = softName; }
	public String getSoftIconUrl() { return softIconUrl; }
	public void setSoftIconUrl(String softIconUrl) { this.softIconUrl = softIconUrl; }
	public String getSoftDown() { return softDown; }
	public void setSoftDown(String softDown) { this.softDown = softDown; }
	public String getSoftSize() { return softSize; }
	public void setSoftSize(String softSize) { this.softSize = softSize; }
	public int getSoftScore() { return softScore; }
	public void setSoftScore(int softScore) { this.softScore = softScore; }
	public void setSoftType(int softType) { this.softType = softType; }
	public String getSoftDownCount() { return softDownCount; }
	public void setSoftDownCount(String softDownCount) { this.softDownCount = softDownCount; }
	public String getSoftProperty() { return softProperty; }
	public void setSoftProperty(String softProperty) { this.softProperty = softProperty; }
	public String getSoftRecomment() { return softRecomment; }
	public void setSoftRecomment(String softRecomment) { this.softRecomment = softRecomment; }
	public String getSoftCompany() { return softCompany; }
	public void setSoftCompany(String softCompany) { this.softCompany = softCompany; }
	public String[] getSoftDiyImageUrl() { return softDiyImageUrl; }
	public void setSoftDiyImageUrl(String[] softDiyImageUrl) { this.softDiyImageUrl = softDiyImageUrl; }
	public int getSignid() { return signid; }
	public void setSignid(int signid) { this.signid = signid; }
	public int getSignType() { return signType; }
	public void setSignType(int signType) { this.signType = signType; }
	public void setSignmark(int signmark) { this.signmark = signmark; }
	public int getInstalled() { return installed; }
	public void setInstalled(int installed) { this.installed = installed; }
	public int getSoftScoreState() { return softScoreState; }
	public void setSoftScoreState(int softScoreState) { this.softScoreState = softScoreState; }
	public void setSoftGetScoreId(Integer softGetScoreId) { this.softGetScoreId = softGetScoreId; }
}
