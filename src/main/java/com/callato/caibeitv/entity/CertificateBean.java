/*
 * Serializable pair of a certificate's details and its reminder, both null until set. The getters
 * return the stored objects, not copies.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CertificateBean implements Serializable {
	private CertificateDetailBean certificate;
	private CertificateRemindBean remind;
	public CertificateDetailBean getCertificate() {
		return certificate;
	}
	public CertificateRemindBean getRemind() {
		return remind;
	}
	public void setCertificate(CertificateDetailBean certificate) {
		this.certificate = certificate;
	}
	public void setRemind(CertificateRemindBean remind) {
		this.remind = remind;
	}
}
