/*
 * Holds one album as serializable text fields, each starting as the empty string; MPictureList
 * pairs it with the album's picture urls.
 */
package com.selnevo.app114.entity;

import java.io.Serializable;

/**
 * A picture album of a content list.
 */
public class MPicture implements Serializable {

	private String id = "";
	private String t = "";
	/**
	 * A count kept as text: parse it before comparing or adding, and expect "" when unset.
	 */
	private String hasPicCount = "";
	private String url = "";
	private String classes = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getHasPicCount() {
		return hasPicCount;
	}

	public void setHasPicCount(String hasPicCount) {
		this.hasPicCount = hasPicCount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

}
