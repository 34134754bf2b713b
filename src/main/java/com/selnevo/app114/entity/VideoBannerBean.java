package com.selnevo.app114.entity;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * One page of the video banner: a picture, a title and what a tap opens (the video id, or a link
 * when there is no id). The server sends them as
 * &lt;banners&gt;&lt;banner&gt;&lt;id/&gt;&lt;title/&gt;&lt;pic/&gt;&lt;link/&gt;&lt;/banner&gt;...&lt;/banners&gt;.
 */
public class VideoBannerBean {
	private String id = "";
	private String title = "";
	private String pic = "";
	private String link = "";

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getLink() {
		return link;
	}

	/** The banners of an XML reply; empty when data is null or unreadable. */
	public static ArrayList<VideoBannerBean> parseVideoBannerBeans(byte[] data) {
		ArrayList<VideoBannerBean> beans = new ArrayList<VideoBannerBean>();
		if (data == null) {
			return beans;
		}
		// Any failure ends the parse, but the banners added before it are still returned.
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data), "UTF-8");
			// Null until the first banner tag, so id, title, pic or link tags before it are
			// ignored.
			VideoBannerBean bean = null;
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("banner".equals(name)) {
					// Added at once, so a banner missing a child keeps "" for that field.
					bean = new VideoBannerBean();
					beans.add(bean);
				} else if (bean != null && "id".equals(name)) {
					// nextText reads the text up to this tag's end; trim drops whitespace around
					// it.
					bean.id = parser.nextText().trim();
				} else if (bean != null && "title".equals(name)) {
					bean.title = parser.nextText().trim();
				} else if (bean != null && "pic".equals(name)) {
					bean.pic = parser.nextText().trim();
				} else if (bean != null && "link".equals(name)) {
					bean.link = parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;
	}
}
