/*
 * Serializable price of a recommended course: a display mode and an int amount, both 0 until set.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CommunityRecommendCoursePriceBean implements Serializable {

	private int display;// 0: 不显示;1: 显示;2: 已购买
	private int price;// 金额

	public int getDisplay() {
		return display;
	}

	public int getPrice() {
		return price;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public void setPrice(int price) {
		this.price = price;
	}

}
