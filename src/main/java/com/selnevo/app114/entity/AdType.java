/*
 * Reads the ad setting from XML bytes with a pull parser, taking the text of each showtype element
 * as an integer. If there are several showtype elements, the last one read wins. Null data leaves
 * the value at 0. A parse error or text that is not a number stops the parsing and keeps whatever
 * value was already set.
 */
package com.selnevo.app114.entity;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;

/**
 * The server's ad setting: which ad network to show (&lt;adtype&gt;&lt;showtype&gt;n&lt;/showtype&gt;&lt;/adtype&gt;).
 * 0 when the reply is missing or unreadable.
 */
public class AdType {
	private int showType;

	public int getShowType() {
		return showType;
	}

	public static AdType parseadAdType(byte[] data) {
		AdType adType = new AdType();
		if (data == null) {
			return adType;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data), "UTF-8");
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && "showtype".equals(parser.getName())) {
					// The text is trimmed first, so whitespace around the number does not break
					// parseInt.
					adType.showType = Integer.parseInt(parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adType;
	}
}
