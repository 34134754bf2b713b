package com.selnevo.app114;

/**
 * Global settings. The ids, keys and base urls are copied from the string settings when the
 * application starts (and again by WelcomActivity); the request patterns are MessageFormat
 * patterns whose {0} is BASE_URL_STRING.
 */
public class Constant {
	public static String BASE_URL_HEAD;
	public static String BASE_URL_STRING;
	public static String BASE_NATIVE_URL_HEAD;
	public static String MOBI_ID;
	public static String ADMOB_ID;
	public static String ADMOB_POSTER_ID;
	public static String WEIXINKEY;
	public static String WEIBOKEY;

	/** Which ad network the server names (AdType.getShowType()); 0 until the server answered. */
	public static int AD_TYPE = 0;

	/** Folders (no trailing separator) of saved pictures and downloaded videos. */
	public static String DOWNLOAD_PIC_PATH;
	public static String DOWNLOAD_MEDIA_PATH;

	/** {0} base url, {1} topic id. */
	public static String GET_ANDROID_AD = "{0}adtype.aspx?topicid={1}";
	/** {0} base url, {1} contact, {2} text, {3} topic id. */
	public static String ADD_LEAVE_MESSAGE = "{0}feedback.aspx?contact={1}&content={2}&topicid={3}";
	/** {0} base url, {1} item type, {2} operation (2 = like), {3} item id, {4} extra value. */
	public static String ADD_ITIONAL_OPERATION = "{0}operation.aspx?type={1}&op={2}&id={3}&extra={4}";
	/** {0} base url, {1} topic id, {2} tab configuration name, {3} version. */
	public static String GET_TOPIC_LIST = "{0}topics.aspx?topicid={1}&item={2}&version={3}";
	/**
	 * {0} base url, {1} type, {2} page (from 1), {3} page size, {4} sort (1 newest, 5 random,
	 * 16 most viewed), {5} category, {6} title keyword (both url-encoded), {7} topic id.
	 */
	public static String GET_MEDIUM_LIST = "{0}list.aspx?type={1}&page={2}&size={3}&sort={4}&classes={5}&title={6}&topicid={7}";
	/** {0} base url, {1} album id. */
	public static String GET_PICTURE_LIST = "{0}picture.aspx?id={1}";
	/** {0} base url, {1} part id. */
	public static String GET_PART = "{0}part.aspx?id={1}";
	/** {0} base url, {1} type (1 news, 2 album, 4 video, 6 part), {2} id: one item as a JSON object. */
	public static String GET_DETAIL = "{0}detail.aspx?type={1}&id={2}";
	/** {0} base url, {1} topic id: the latest version's name, description and apk url. */
	public static String GET_VERSION = "{0}version.aspx?topicid={1}";
}
