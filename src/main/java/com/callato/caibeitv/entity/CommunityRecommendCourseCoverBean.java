/*
 * Serializable cover of a recommended course: an int display value and an image URL, which are 0
 * and null until set.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CommunityRecommendCourseCoverBean implements Serializable {

	private int display;
	private String url;// 封面

	public int getDisplay() {
		return display;
	}

	public String getUrl() {
		return url;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
