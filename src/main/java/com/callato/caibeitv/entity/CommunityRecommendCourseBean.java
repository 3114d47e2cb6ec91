/*
 * Serializable recommended-course card with description, link, template and title strings. It also
 * holds nested cover, price, status and teacher beans, each reached through a getter and setter.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CommunityRecommendCourseBean implements Serializable {

	private String describe;// 描述
	private CommunityRecommendCourseCoverBean cover;
	private String link;// 详情链接
	private CommunityRecommendCoursePriceBean price;
	/**
	 * Status is a bean with its own display value and name, not a number.
	 */
	private CommunityRecommendCourseStatusBean status;
	private CommunityRecommendCourseTeacherBean teacher;
	private String template;// 模板
	private String title;// 课程标题

	/**
	 * Getters return the stored references, or null if the setter never ran, so callers must check
	 * nested beans before reading them.
	 */
	public CommunityRecommendCourseCoverBean getCover() {
		return cover;
	}

	public String getDescribe() {
		return describe;
	}

	public String getLink() {
		return link;
	}

	public CommunityRecommendCoursePriceBean getPrice() {
		return price;
	}

	public CommunityRecommendCourseStatusBean getStatus() {
		return status;
	}

	public CommunityRecommendCourseTeacherBean getTeacher() {
		return teacher;
	}

	public String getTemplate() {
		return template;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Setters store the given object without copying, so shared nested beans change together.
	 */
	public void setCover(CommunityRecommendCourseCoverBean cover) {
		this.cover = cover;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPrice(CommunityRecommendCoursePriceBean price) {
		this.price = price;
	}

	public void setStatus(CommunityRecommendCourseStatusBean status) {
		this.status = status;
	}

	public void setTeacher(CommunityRecommendCourseTeacherBean teacher) {
		this.teacher = teacher;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
