/*
 * Serializable certificate record holding two ids, a name, issue date, verification code, status
 * and expiry values, validity data, credit and a list of images. Fields are private and are
 * reached only through getters and setters. These store and return references as given, with no
 * checks and no copies.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 证书信息实体类
 */

public class CertificateDetailBean implements Serializable {

	private String id;// 证书真实id
	private String name;// 证书名称
	private String certificate_id;// 证书自定义id
	private String issuance_date;// 发布时间
	private String code;// 验证码
	/**
	 * An int like status and expire_status, so all three read 0 until set.
	 */
	private int the_first_read;// 是否是第一次查看证书
	private int status;// 证书是否已达成（0-未达成，1-已达成）
	private ArrayList<CertificateImageBean> avatar;// 证书图片：0-头像，1-封面
	/**
	 * Dates are plain strings; nothing here parses them or checks their format.
	 */
	private String validity_date;// 有效期
	private int validity_type;// 有效期类型
	/**
	 * Credit is held as a string, not a number.
	 */
	private String credit;// 证书学分
	private int expire_status; // 证书过期状态

	/**
	 * Returns the list itself, so a caller that edits it changes this certificate's images.
	 */
	public ArrayList<CertificateImageBean> getAvatar() {
		return avatar;
	}

	public String getCertificate_id() {
		return certificate_id;
	}

	public String getCode() {
		return code;
	}

	public String getCredit() {
		return credit;
	}

	public int getExpire_status() {
		return expire_status;
	}

	public String getId() {
		return id;
	}

	public String getIssuance_date() {
		return issuance_date;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public int getThe_first_read() {
		return the_first_read;
	}

	public String getValidity_date() {
		return validity_date;
	}

	public int getValidity_type() {
		return validity_type;
	}

	/**
	 * A null argument is stored as is, after which getAvatar returns null.
	 */
	public void setAvatar(ArrayList<CertificateImageBean> avatar) {
		this.avatar = avatar;
	}

	public void setCertificate_id(String certificate_id) {
		this.certificate_id = certificate_id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public void setExpire_status(int expire_status) {
		this.expire_status = expire_status;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIssuance_date(String issuance_date) {
		this.issuance_date = issuance_date;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setThe_first_read(int the_first_read) {
		this.the_first_read = the_first_read;
	}

	public void setValidity_date(String validity_date) {
		this.validity_date = validity_date;
	}

	public void setValidity_type(int validity_type) {
		this.validity_type = validity_type;
	}

}
