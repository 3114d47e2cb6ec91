/*
 * Holds one enrolled course: its ids, text, teacher, prices, counts and a set of
 * underscore-prefixed switches. Every field is private and reached through a getter and setter
 * that store and return values unchanged, with no parsing, so number-like strings such as
 * like_count stay strings. Unlike several other beans in this package, it does not implement
 * Serializable.
 */
package com.callato.caibeitv.entity;

/**
 * 报名的课程信息
 *
 * company : 单位名称
 * data_type : 数据类型（sign）
 * crowd : 适合人群
 * cover_thumb : 封面缩略图
 * target : 学习目标
 * teacher : 老师信息
 * like_count : 喜欢数
 * categories : 课程分类
 * introduction : 简介
 * _can_share : 是否可以分享(1是0否)
 * last_add_class : 最近更新的课时id
 * play_count : 播放数
 * original_price : 原价
 * title : 标题
 * last_class_created : 最近更新的课时创建时间
 * course_id : 课程id
 * current_price : 售价
 * class_count : 课时数
 * cover : 封面原图
 * _is_collection : 是否收藏
 * _hide_price : 是否隐藏价格(1表示隐藏)
 * _app_rule : 是否能报名、购买课程(1允许0不允许)
 * _is_new : 最近是否有更新(1：一条目内(跟根据最后更新时间)，0：超过一周，不显示)
 * _show_comments : 是否隐藏了评论(1表示隐藏)
 */

public class MyCourseBean {


    private String       company;
    private String       data_type;
    private String       crowd;
    private String       cover_thumb;
    private String       target;
    /**
     * Refers to MyCourseTacherBean, which holds the teacher's name, avatar, sharing and
     * subscription fields.
     */
    private MyCourseTacherBean teacher;
    /**
     * Counts use mixed types: like_count and class_count are strings while play_count is an int,
     * so callers handle each differently.
     */
    private String       like_count;
    private String       categories;
    private String       introduction;
    /**
     * This is a separate field from _can_share below. getCan_share reads this one and
     * get_can_share reads the underscored one, so setting one never changes the other.
     */
    private String       can_share;
    private String       last_add_class;
    private int          play_count;
    /**
     * Both prices are ints, and the class records no unit or decimal places for them.
     */
    private int          original_price;
    private String       title;
    /**
     * Both last_add_class and last_class_created are strings kept as received, with no date
     * parsing.
     */
    private String       last_class_created;
    private String       course_id;
    private int          current_price;
    private String       class_count;
    private String       cover;
    private String       _is_collection;
    /**
     * An int, whereas _is_collection, _app_rule and _show_comments hold their flags as strings, so
     * those must be compared as text such as "1" rather than as numbers.
     */
    private int          _hide_price;
    private String       _app_rule;
    /**
     * As an int it reads 0 when never set, which is the same as the not-new case.
     */
    private int          _is_new;
    private String       _show_comments;

    /**
     * Defaults to 0 as an int, so only an explicit 1 marks a single-class course.
     */
    private int              first_class_size;//如果为1，则课程只有一节课

    /**
     * Returns _can_share, which is declared after this getter; Java allows this because fields are
     * in scope across the whole class body.
     */
    public String get_can_share() {//拼接字段
        return _can_share;
    }

    public String get_link() {
        return _link;
    }

    private String       _can_share;
    private String       _link;//拼接字段

    public String getCan_share() {
        return can_share;
    }

    public String getCategories() {
        return categories;
    }

    public String getClass_count() {
        return class_count;
    }

    public String getCompany() {
        return company;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCover() {
        return cover;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public String getCrowd() {
        return crowd;
    }

    public int getCurrent_price() {
        return current_price;
    }

    public String getData_type() {
        return data_type;
    }

    public int getFirst_class_size() {
        return first_class_size;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLast_add_class() {
        return last_add_class;
    }

    public String getLast_class_created() {
        return last_class_created;
    }

    public String getLike_count() {
        return like_count;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public int getPlay_count() {
        return play_count;
    }

    public String getTarget() {
        return target;
    }

    public MyCourseTacherBean getTeacher() {
        return teacher;
    }

    public String getTitle() {
        return title;
    }

    public String get_app_rule() {
        return _app_rule;
    }

    public int get_hide_price() {
        return _hide_price;
    }

    public String get_is_collection() {
        return _is_collection;
    }

    public int get_is_new() {
        return _is_new;
    }

    public String get_show_comments() {
        return _show_comments;
    }

    /**
     * Writes only can_share; set_can_share is the setter for _can_share.
     */
    public void setCan_share(String can_share) {
        this.can_share = can_share;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setClass_count(String class_count) {
        this.class_count = class_count;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCover_thumb(String cover_thumb) {
        this.cover_thumb = cover_thumb;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public void setCurrent_price(int current_price) {
        this.current_price = current_price;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public void setFirst_class_size(int first_class_size) {
        this.first_class_size = first_class_size;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLast_add_class(String last_add_class) {
        this.last_add_class = last_add_class;
    }

    public void setLast_class_created(String last_class_created) {
        this.last_class_created = last_class_created;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTeacher(MyCourseTacherBean teacher) {
        this.teacher = teacher;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_app_rule(String _app_rule) {
        this._app_rule = _app_rule;
    }

    /**
     * Writes only _can_share, leaving can_share as it was.
     */
    public void set_can_share(String _can_share) {
        this._can_share = _can_share;
    }

    public void set_hide_price(int _hide_price) {
        this._hide_price = _hide_price;
    }

    public void set_is_collection(String _is_collection) {
        this._is_collection = _is_collection;
    }

    public void set_is_new(int _is_new) {
        this._is_new = _is_new;
    }

    public void set_link(String _link) {
        this._link = _link;
    }

    public void set_show_comments(String _show_comments) {
        this._show_comments = _show_comments;
    }
}
