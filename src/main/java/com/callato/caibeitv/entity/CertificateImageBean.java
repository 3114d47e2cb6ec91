/*
 * Serializable pair of image URLs for a certificate, a thumbnail and a full-size one, both null
 * until set.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CertificateImageBean implements Serializable {
	private String thumb_url;
	private String url;
	public String getThumb_url() {
		return thumb_url;
	}
	public String getUrl() {
		return url;
	}
	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
