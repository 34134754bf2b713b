/*
 * Holds one video as serializable text fields, each starting as the empty string so an unset field
 * reads as "" rather than null.
 */
package com.selnevo.app114.entity;

import java.io.Serializable;

/**
 * A video of a content list; url is the file the player opens.
 */
public class MVideo implements Serializable {

	private String id = "";
	private String t = "";
	/**
	 * duration, published and viewCount are all text, not numbers or dates; they must be parsed
	 * before any arithmetic, sorting or comparison, and may be "".
	 */
	private String duration = "";
	private String published = "";
	private String viewCount = "";
	private String p = "";
	private String classes = "";
	private String url = "";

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

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
