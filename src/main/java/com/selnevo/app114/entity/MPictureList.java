/*
 * Pairs an album with its picture urls; the list starts empty, not null, and setPicStrings stores
 * the given list itself, so later changes to that list show here.
 */
package com.selnevo.app114.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A picture album with the urls of all its pictures.
 */
public class MPictureList implements Serializable {
	private MPicture picture;
	private ArrayList<String> picStrings = new ArrayList<String>();

	public MPicture getPicture() {
		return picture;
	}

	public void setPicture(MPicture picture) {
		this.picture = picture;
	}

	public ArrayList<String> getPicStrings() {
		return picStrings;
	}

	public void setPicStrings(ArrayList<String> picStrings) {
		this.picStrings = picStrings;
	}
}
