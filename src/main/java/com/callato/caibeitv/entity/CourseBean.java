/*
 * Course record extending DiscoverBean with public fields for course, teacher, price and status
 * data, plus ChangeTo, which copies them into a new CourseInfoBean.
 */
package com.callato.caibeitv.entity;

import com.callato.caibeitv.database.model.CourseInfoBean;

public class CourseBean extends DiscoverBean {
    public String courseId;
    public String title;
    public String cover;
    public String coverThumb;
    public String teacherName;
    public String avatar;
    public String avatar_thumb;
    public String teacher_id;
    public String introduction;
    public String crowd;
    public String target;
    public boolean isBuy;
    /**
     * Prices are whole ints; ChangeTo copies them unchanged to current_price and original_price.
     */
    public int currentPrice;
    public int originalPrice;
    public String teacher_introduce;
    public int teacher_company;
    public int playCount;
    public int class_count;
    public boolean isCollection;
    public boolean isHidePrice;
    public String share_Url;
    public String course_type;
    public String app_rule;
    public String type;
    public int size;
    public int like_count;
    public int is_join;
    public int is_completed;
    public boolean is_new;
    public boolean canShare;
    public boolean _show_comments;
    /**
     * must_learn defaults to false and price_content to an empty string; ChangeTo copies both as
     * they stand.
     */
    public boolean must_learn=false;
    public String price_content="";


    /**
     * Copies field by field into a new CourseInfoBean, renaming where the target differs: cover
     * becomes imageCover, type becomes data_type, size becomes first_class_size and playCount
     * becomes play_count. coverThumb, isBuy, is_join, is_completed and is_new are not carried
     * over. course must not be null, or the first field read throws NullPointerException.
     */
    public static CourseInfoBean ChangeTo(CourseBean course)
    {
        CourseInfoBean courseInfoBean=new CourseInfoBean();
        courseInfoBean.course_id=course.courseId;
        courseInfoBean.imageCover=course.cover;
        courseInfoBean.title=course.title;
        courseInfoBean.introduction=course.introduction;
        courseInfoBean.crowd=course.crowd;
        courseInfoBean.target=course.target;
        courseInfoBean.teacher_id=course.teacher_id;
        courseInfoBean.teacherName=course.teacherName;
        courseInfoBean.teacher_introduce=course.teacher_introduce;
        courseInfoBean.avatar=course.avatar;
        courseInfoBean.avatar_thumb=course.avatar_thumb;
        courseInfoBean.original_price=course.originalPrice;
        courseInfoBean.current_price=course.currentPrice;
        courseInfoBean.class_count=course.class_count;
        courseInfoBean.play_count=course.playCount;
        courseInfoBean.share_Url=course.share_Url;
        courseInfoBean.data_type=course.type;
        courseInfoBean.first_class_size=course.size;
        courseInfoBean.like_count=course.like_count;
        courseInfoBean.can_share=course.canShare;
        courseInfoBean.course_type=course.course_type;
        courseInfoBean.teacher_company=course.teacher_company;
        courseInfoBean._show_comments=course._show_comments;
        courseInfoBean.isCollection=course.isCollection;
        courseInfoBean.isHidePrice=course.isHidePrice;
        courseInfoBean.must_learn=course.must_learn;
        courseInfoBean.price_content=course.price_content;
        courseInfoBean.app_rule=course.app_rule;
        return courseInfoBean;
    }

}
