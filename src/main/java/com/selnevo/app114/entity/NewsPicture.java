/*
 * Holds one saved picture card as three serializable text fields, each starting as the empty
 * string so an unset one reads as "" rather than null.
 */
package com.selnevo.app114.entity;

import java.io.Serializable;

/**
 * A saved picture card: its id, url and text.
 */
public class NewsPicture implements Serializable {

	private String picId = "";
	private String picUrl = "";
	private String picDesc = "";

	public String getPicId() {
		return picId;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicDesc() {
		return picDesc;
	}

	public void setPicDesc(String picDesc) {
		this.picDesc = picDesc;
	}

}
