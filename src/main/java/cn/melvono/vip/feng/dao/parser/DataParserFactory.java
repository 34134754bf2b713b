package cn.melvono.vip.feng.dao.parser;

/**
 * The parser of each ad request. All ad answers share one format; the single custom ad gives one
 * DevAdsVo, the others a List.
 */
public class DataParserFactory {
	/**
	 * parse keeps no state between calls, so one shared instance of each parser serves every
	 * request.
	 */
	private static final AdsParser LIST = new AdsParser(false);
	private static final AdsParser SINGLE = new AdsParser(true);

	public static AdsParser getInteractiveAdsParser() {
		return LIST;
	}

	public static AdsParser getMiniAdsParser() {
		return LIST;
	}

	public static AdsParser getMoreCustomAdsParser() {
		return LIST;
	}

	public static AdsParser getTableScreenAdsParser() {
		return LIST;
	}

	public static AdsParser getSingleCustomAdsParser() {
		return SINGLE;
	}
}
