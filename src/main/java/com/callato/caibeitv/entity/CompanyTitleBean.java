/*
 * Serializable pair of a title and a link, both set by the constructor and left as public fields.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CompanyTitleBean implements Serializable {
	public String title;
	public String link;
	public CompanyTitleBean(String title, String link) {
		this.title=title;
		this.link=link;
	}
}
