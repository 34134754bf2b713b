/*
 * Serializable so that DBManager can store a whole item as a history blob and read it back. Every
 * field starts as an empty string, so a field that is never set reads as empty rather than null.
 */
package com.selnevo.app114.entity;

import java.io.Serializable;

/**
 * A news item of a content list.
 */
public class MNew implements Serializable {

	/**
	 * The key DBManager uses for news rows in history.
	 */
	private String id = "";
	/**
	 * getT supplies the title shown on the news page.
	 */
	private String t = "";
	private String p = "";
	private String n = "";
	/**
	 * Shown as the date on the news page.
	 */
	private String date = "";
	private String show = "";
	private String field1 = "";
	private String classes = "";
	private String fromurl = "";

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

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getField1() {
		return field1;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getFromurl() {
		return fromurl;
	}

	public void setFromurl(String fromurl) {
		this.fromurl = fromurl;
	}

}
