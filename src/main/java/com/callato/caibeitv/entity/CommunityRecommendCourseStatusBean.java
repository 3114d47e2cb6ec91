/*
 * Serializable status label for a recommended course: an int display value and a name, which are 0
 * and null until set.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CommunityRecommendCourseStatusBean implements Serializable {

	private int display;
	private String name;// 状态名称

	public int getDisplay() {
		return display;
	}

	public String getName() {
		return name;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public void setName(String name) {
		this.name = name;
	}
}
