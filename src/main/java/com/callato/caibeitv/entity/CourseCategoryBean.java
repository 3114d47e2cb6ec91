/*
 * Course record shaped like nested data, with a teacher object, a list of categories and many
 * flags stored as ints, plus ChangeTo, which flattens it into a CourseInfoBean. ChangeTo reads
 * through the getters, pulls teacher fields from the nested CourseCategoryTeacherBean, takes the
 * course type from the first category and turns each int flag into a boolean by comparing it with
 * 1. The other members are plain getters and setters with no checks.
 */
package com.callato.caibeitv.entity;

import com.callato.caibeitv.database.model.CourseInfoBean;

import java.util.List;

public class CourseCategoryBean {
    /**
     * May be null; ChangeTo then leaves every teacher field of the result, app_rule included,
     * unset.
     */
    private CourseCategoryTeacherBean teacher;
    /**
     * Not read by ChangeTo, which takes can_share from _can_share instead.
     */
    private int can_share;
    private int class_count;
    private int current_price;
    private int first_class_size;
    /**
     * is_completed and is_join are public and ChangeTo does not copy either one.
     */
    public int is_completed;
    public int is_join;
    private int like_count;
    private int original_price;
    private int play_count;
    private String course_id;
    private String cover;
    private String crowd;
    private String data_type;
    private String introduction;
    private String target;
    private String title;
    /**
     * Plain string not read by ChangeTo; course_type comes from _categories.
     */
    private String categories;
    /**
     * This flag and the underscore ints below count as set only when exactly 1: ChangeTo maps 1 to
     * true and 0, 2 or any other value to false.
     */
    private int must_learn;
    private int _can_share;
    /**
     * Only the first entry's name is used, as course_type; a null or empty list leaves course_type
     * unset.
     */
    private List<CourseCurrentCategoryBean> _categories;
    private int _hide_price;
    private int _is_collection;
    /**
     * Becomes share_Url in the converted bean.
     */
    private String _link;
    private int _show_comments;

    /**
     * Returns a new CourseInfoBean and needs a non-null course. cover maps to imageCover and _link
     * to share_Url, while data_type and first_class_size keep their names. For example _can_share
     * 1, _hide_price 0 and _is_collection 2 give can_share true, isHidePrice false and
     * isCollection false.
     */
    public static CourseInfoBean ChangeTo(CourseCategoryBean course)
    {
        CourseInfoBean courseInfoBean=new CourseInfoBean();
        courseInfoBean.course_id=course.getCourse_id();
        courseInfoBean.imageCover=course.getCover();
        courseInfoBean.title=course.getTitle();
        courseInfoBean.introduction=course.getIntroduction();
        courseInfoBean.crowd=course.getCrowd();
        courseInfoBean.target=course.getTarget();
        CourseCategoryTeacherBean bean=course.getTeacher();
        // Teacher fields, including app_rule and teacher_company, are copied only when the nested
        // teacher exists; comment becomes teacher_introduce.
        if (bean!=null){
            courseInfoBean.teacher_id=bean.getTeacher_id();
            courseInfoBean.teacherName=bean.getName();
            courseInfoBean.teacher_introduce=bean.getComment();
            courseInfoBean.avatar=bean.getAvatar();
            courseInfoBean.avatar_thumb=bean.getAvatar_thumb();
            courseInfoBean.teacher_company=bean.getCompany();
            courseInfoBean.app_rule = bean.getApp_rule();
        }
        courseInfoBean.original_price=course.getOriginal_price();
        courseInfoBean.current_price=course.getCurrent_price();
        courseInfoBean.class_count=course.getClass_count();
        courseInfoBean.play_count=course.getPlay_count();
        courseInfoBean.share_Url=course.get_link();
        courseInfoBean.data_type=course.getData_type();
        courseInfoBean.first_class_size=course.getFirst_class_size();
        courseInfoBean.like_count=course.getLike_count();
        courseInfoBean.can_share=course.get_can_share()==1;
        List<CourseCurrentCategoryBean> categoryBeanList = course.get_categories();
        // Checks both null and an empty list before reading index 0.
        if (categoryBeanList != null && categoryBeanList.size() > 0) {
            courseInfoBean.course_type = categoryBeanList.get(0).getName();
        }
        courseInfoBean._show_comments=course.get_show_comments()==1;
        courseInfoBean.isCollection=course.get_is_collection()==1;
        courseInfoBean.isHidePrice=course.get_hide_price()==1;
        courseInfoBean.must_learn=course.getMust_learn()==1;
        return courseInfoBean;
    }

    /**
     * Returns the plain can_share value, which ChangeTo ignores in favour of get_can_share.
     */
    public int getCan_share() {
        return can_share;
    }

    public String getCategories() {
        return categories;
    }

    public int getClass_count() {
        return class_count;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCover() {
        return cover;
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

    public int getLike_count() {
        return like_count;
    }

    public int getMust_learn() {
        return must_learn;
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

    public CourseCategoryTeacherBean getTeacher() {
        return teacher;
    }

    public String getTitle() {
        return title;
    }

    public int get_can_share() {
        return _can_share;
    }

    /**
     * Returns the stored list reference itself, possibly null.
     */
    public List<CourseCurrentCategoryBean> get_categories() {
        return _categories;
    }

    public int get_hide_price() {
        return _hide_price;
    }

    public int get_is_collection() {
        return _is_collection;
    }

    public String get_link() {
        return _link;
    }

    public int get_show_comments() {
        return _show_comments;
    }

    public void setCan_share(int can_share) {
        this.can_share = can_share;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setClass_count(int class_count) {
        this.class_count = class_count;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setMust_learn(int must_learn) {
        this.must_learn = must_learn;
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

    public void setTeacher(CourseCategoryTeacherBean teacher) {
        this.teacher = teacher;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_can_share(int _can_share) {
        this._can_share = _can_share;
    }

    /**
     * Stores the given list reference; ChangeTo later reads only its first element.
     */
    public void set_categories(List<CourseCurrentCategoryBean> _categories) {
        this._categories = _categories;
    }

    public void set_hide_price(int _hide_price) {
        this._hide_price = _hide_price;
    }

    public void set_is_collection(int _is_collection) {
        this._is_collection = _is_collection;
    }

    public void set_link(String _link) {
        this._link = _link;
    }

    public void set_show_comments(int _show_comments) {
        this._show_comments = _show_comments;
    }
}
