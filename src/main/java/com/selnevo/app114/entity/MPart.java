/*
 * Holds one part as a serializable set of text fields. Every field starts as the empty string
 * except is_ding, so an unset field reads as "" rather than null unless a setter is given null.
 */
package com.selnevo.app114.entity;

import java.io.Serializable;

/**
 * A "part" (user post with pictures): field1 "2" gif / "3" long picture / "10", field2 picture urls joined by '^', field3 picture height at width 320; is_ding "true"/"false" is kept by the store.
 */
public class MPart implements Serializable {

	private String id = "";
	private String t = "";
	private String date = "";
	private String form = "";
	private String ding = "";
	private String collect = "";
	private String field1 = "";
	private String field2 = "";
	private String field3 = "";
	private String p = "";
	private String fromurl = "";
	private String classes = "";
	/**
	 * Kept as the text "true" or "false", not a boolean; it starts as "false" so a part never
	 * marked reads as false rather than empty.
	 */
	private String is_ding = "false";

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getDing() {
		return ding;
	}

	public void setDing(String ding) {
		this.ding = ding;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getField1() {
		return field1;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public String getField2() {
		return field2;
	}

	public void setField2(String field2) {
		// The urls come as one string joined by '^'; splitting the default empty string on '^'
		// gives one empty element, not an empty array.
		this.field2 = field2;
	}

	public String getField3() {
		return field3;
	}

	/**
	 * Kept as text, so it must be parsed before it is used as a number, and it may be "".
	 */
	public void setField3(String field3) {
		this.field3 = field3;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getFromurl() {
		return fromurl;
	}

	public void setFromurl(String fromurl) {
		this.fromurl = fromurl;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getIs_ding() {
		return is_ding;
	}

	public void setIs_ding(String is_ding) {
		this.is_ding = is_ding;
	}

}
