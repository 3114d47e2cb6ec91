/*
 * Stores the signed-in user's profile as one LiteOrm row in table "User", keyed uniquely by
 * userid. Most fields are private with getter/setter pairs, while the watermark, bonus and
 * caibei_num fields are public. The company id is reachable through two differently cased accessor
 * pairs that touch the same field.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

@Table("User")
public class UserInfo extends BaseModel {

	/**
	 * userid is the only unique column, so saving a profile with an existing userid collides with
	 * that row.
	 */
	@Unique()
	@Column("userid")
	private String userId;
	@Column("status")
	private int status;
	/**
	 * The Java field companyid maps to a column named "iscompany"; queries by column name must use
	 * that name.
	 */
	@Column("iscompany")
	private String companyid;

	@Column("companyname")
	private String companyName;
	@Column("companyShortName")
	private String companyShortName;

	@Column("nickname")
	private String nickname;
	@Column("avatar")
	private String avatar;
	@Column("avatar_thumb")
	private String avatar_thumb;

	@Column("like_course_tags")
	private String like_course_tags;

	@Column("company_icon")
	private String company_icon;
	@Column("company_background")
	private String company_background;
	/**
	 * company_num is kept as a string, so callers must parse it before doing arithmetic.
	 */
	@Column("company_num") // 公司学习人数
	private String company_num;

	@Column("_subscriptions_count") // 我订阅的课程数
	private int _subscriptions_count;
	@Column("_courses_count") // 我的课程数
	private int _courses_count;

	/**
	 * These public fields have no accessors and are read and written directly.
	 */
	@Column("watermark_enable")
	public boolean watermark_enable;
	@Column("watermark_text")
	public String watermark_text;
	@Column("bonus_points_enable")
	public boolean bonus_points_enable;
	@Column("caibei_num")
	public String caibei_num;

	/**
	 * getCompanyId and getCompanyid return the same field, so either spelling gives the same
	 * value.
	 */
	public String getCompanyId() {
		return companyid;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyShortName() {
		return companyShortName;
	}

	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}

	/**
	 * setCompanyId writes the same field as setCompanyid; the later call of the two wins.
	 */
	public void setCompanyId(String companyId) {
		this.companyid = companyId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar_thumb() {
		return avatar_thumb;
	}

	public void setAvatar_thumb(String avatar_thumb) {
		this.avatar_thumb = avatar_thumb;
	}

	/**
	 * A null value is replaced by an empty string and stored back, so this getter never returns
	 * null. A later setLike_course_tags(null) makes it null again until the next get.
	 */
	public String getLike_course_tags() {
		if (like_course_tags == null)
			like_course_tags = "";
		return like_course_tags;
	}

	public void setLike_course_tags(String like_course_tags) {
		this.like_course_tags = like_course_tags;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCompany_icon() {
		return company_icon;
	}

	public void setCompany_icon(String company_icon) {
		this.company_icon = company_icon;
	}

	public String getCompany_background() {
		return company_background;
	}

	public void setCompany_background(String company_background) {
		this.company_background = company_background;
	}

	public String getCompany_num() {
		return company_num;
	}

	public void setCompany_num(String company_num) {
		this.company_num = company_num;
	}

	/**
	 * The underscore accessor names mirror the _courses_count and _subscriptions_count columns.
	 */
	public int get_courses_count() {
		return _courses_count;
	}

	public void set_courses_count(int _courses_count) {
		this._courses_count = _courses_count;
	}

	public int get_subscriptions_count() {
		return _subscriptions_count;
	}

	public void set_subscriptions_count(int _subscriptions_count) {
		this._subscriptions_count = _subscriptions_count;
	}

}
