/*
 * Caches one course's details as a LiteOrm row, where course_id is unique so each course has at
 * most one row. Most fields have plain accessors. mtype is declared with a column default of "1".
 * changeToCourseInfoBean builds a separate CourseInfoBean from these values by copying fields one
 * by one.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

@Table("UserCourseInfo")
public class UserCourseInfo extends BaseModel {

	/**
	 * target has no meaning stated here; it is only stored, exposed through accessors and copied
	 * into CourseInfoBean.
	 */
	@Column("target")
	public String target;

	/**
	 * With this constraint, a second course_id value equal to an existing one collides with that
	 * row.
	 */
	@Unique()
	@Column("course_id")
	public String course_id;
	/**
	 * 课程单价
	 */
	@Column("current_price")
	public int current_price;
	/**
	 * 已购用户数
	 */
	@Column("play_count")
	public int play_count;
	/**
	 * 课程人数
	 */
	@Column("learn")
	public int learn;


	/**
	 * is_new is excluded from the table, so only an in-memory value set on this object reaches
	 * changeToCourseInfoBean.
	 */
	@Ignore
	public boolean is_new;
	/**
	 * 封面图地址
	 */
	@Column("cover")
	public String imageCover;
	/**
	 * 课程标题
	 */
	@Column("title")
	public String title;// 课程标题
	/**
	 * 适合人群
	 */
	@Column("crowd")
	public String crowd;
	/**
	 * 课程介绍 富文本
	 */
	@Column("introduction")
	public String introduction;


	/**
	 * 课程共多少课节
	 */
	@Column("class_count")
	public int class_count;// 课程共多少课节

	/**
	 * 课程原价
	 */
	@Column("original_price")
	public int original_price;
	/**
	 * user_id is stored and has accessors, but changeToCourseInfoBean does not carry it over.
	 */
	@Column("user_id")
	public String user_id;//用户id
	/**
	 * 分享Url
	 */
	@Column("share_Url")
	public String share_Url;
	/**
	 * like_count has no accessor here; callers read and write the public field directly.
	 */
	@Column("like_count")
	public int like_count; //点赞总数
	/**
	 * data_type
	 * 1 原来课程
	 * 2 多图文
	 * 3 混合课程
	 */
	@Column("data_type")
	public String data_type;
	/**
	 * first_class_size is stored as an int with no unit given in this class, and is copied
	 * unchanged.
	 */
	@Column("first_class_size")
	public int first_class_size;
	/**
	 * 是否显示评论
	 */
	@Column("_show_comments")
	public boolean _show_comments;

	/**
	 * The teacher fields that follow are plain public columns with no accessors.
	 */
	@Column("teacher_id")
	public String teacher_id;
	@Column("teacherName")
	public String teacherName;
	/**
	 * teacher_company is an int, unlike the string ids around it.
	 */
	@Column("teacher_company")
	public int teacher_company;
	@Column("avatar")
	public String avatar;
	@Column("avatar_thumb")
	public String avatar_thumb;
	@Column("teacher_introduce")
	public String teacher_introduce;

	/** "1", //1 单卖， 2 订阅 */
	@Column("mtype")
	@Default("1")
	public String mtype;


	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getCrowd() {
		return crowd;
	}

	public void setCrowd(String crowd) {
		this.crowd = crowd;
	}

	public int getCurrent_price() {
		return current_price;
	}

	public void setCurrent_price(int current_price) {
		this.current_price = current_price;
	}

	public int getPlay_count() {
		return play_count;
	}

	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(int original_price) {
		this.original_price = original_price;
	}

	public String getImageCover() {
		return imageCover;
	}

	public void setImageCover(String imageCover) {
		this.imageCover = imageCover;
	}

	public int getLearn() {
		return learn;
	}

	public void setLearn(int learn) {
		this.learn = learn;
	}

	public String getShare_Url() {
		return share_Url;
	}

	public void setShare_Url(String share_Url) {
		this.share_Url = share_Url;
	}

	public int getClass_count() {
		return class_count;
	}

	public void setClass_count(int class_count) {
		this.class_count = class_count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Returns a new CourseInfoBean on each call, filled by direct assignment of the listed fields.
	 * user_id and mtype are not copied. String fields share the same references, so both objects
	 * point at the same string values.
	 */
	public CourseInfoBean changeToCourseInfoBean() {
		CourseInfoBean courseInfoBean = new CourseInfoBean();
		courseInfoBean.current_price = current_price;
		courseInfoBean.class_count = class_count;
		courseInfoBean.course_id = course_id;
		courseInfoBean.crowd = crowd;
		courseInfoBean.imageCover = imageCover;
		courseInfoBean.introduction = introduction;
		courseInfoBean.original_price = original_price;
		courseInfoBean.play_count = play_count;
		courseInfoBean.target = target;
		courseInfoBean.title = title;
		courseInfoBean.learn = learn;
		courseInfoBean.share_Url = share_Url;
		// is_new is copied even though it is not stored, so a bean built from a freshly loaded row
		// gets whatever value the field holds in memory.
		courseInfoBean.is_new = is_new;
		courseInfoBean.like_count = like_count;
		courseInfoBean.data_type = data_type;
		courseInfoBean.first_class_size = first_class_size;
		courseInfoBean._show_comments = _show_comments;

		courseInfoBean.teacher_id = teacher_id;
		courseInfoBean.teacherName = teacherName;
		courseInfoBean.teacher_company = teacher_company;
		courseInfoBean.avatar = avatar;
		courseInfoBean.avatar_thumb = avatar_thumb;
		courseInfoBean.teacher_introduce = teacher_introduce;

		courseInfoBean.teacher_id = teacher_id;
		courseInfoBean.teacherName = teacherName;
		courseInfoBean.teacher_company = teacher_company;
		courseInfoBean.avatar = avatar;
		courseInfoBean.avatar_thumb = avatar_thumb;
		courseInfoBean.teacher_introduce = teacher_introduce;
		return courseInfoBean;
	}

}
