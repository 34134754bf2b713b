package com.selnevo.app114.entity;

import java.io.Serializable;

/**
 * One block of a native news page: type "1" text, "2" picture.
 */
public class MNewContentItem implements Serializable {

	/**
	 * Both fields start empty and are only null if a setter is given null.
	 */
	private String type = "";
	private String content = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
