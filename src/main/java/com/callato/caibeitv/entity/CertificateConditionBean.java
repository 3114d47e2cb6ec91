/*
 * Serializable condition for a certificate: a title and an int completion flag, read and written
 * through getters and setters.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CertificateConditionBean implements Serializable{
	
	private String title;//标题
	private int is_complete;//是否完成 0：未完成 1：已完成

	public int getIs_complete() {
		return is_complete;
	}

	public String getTitle() {
		return title;
	}

	public void setIs_complete(int is_complete) {
		this.is_complete = is_complete;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
