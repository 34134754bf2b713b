package com.selnevo.app114.entity;

import java.io.Serializable;

/**
 * A category of one content type; isRSS "true"/"false" says whether the left menu lists it, link is the page of a web type.
 */
public class Topic implements Serializable {

	private String id = "";
	private String title = "";
	private String typeid = "";
	/**
	 * The strings "true"/"false"; the left menu asks the store for "true" together with its type.
	 */
	private String isRSS = "";
	/**
	 * Empty when the topic has no page; the left menu then sends no "link" extra.
	 */
	private String link = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getIsRSS() {
		return isRSS;
	}

	public void setIsRSS(String isRSS) {
		this.isRSS = isRSS;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
