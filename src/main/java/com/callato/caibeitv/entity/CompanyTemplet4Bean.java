/*
 * Serializable bundle of public display strings for one item: cover, title, icons, status colours,
 * opacity and text, description and link, each starting as an empty string rather than null.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CompanyTemplet4Bean implements Serializable {
	public String cover = "";
	public String title = "";
	public String content_icon = "";
	public String content_status_bcolor = "";
	public String content_status_opacity = "";
	public String content_status_icon = "";
	public String content_status_tcolor = "";
	public String content_status_text = "";
	public String describe = "";
	public String link = "";
}
