/*
 * Gson model for a course detail response. parseCourseDetail deserializes the JSON and copies
 * selected values into a CourseInfoBean. It also stores the whole CourseDetail in the bean's
 * courseTask field. Prices become integers and the 0/1 flags become booleans along the way. None
 * of these conversions catch errors.
 */
package com.callato.caibeitv.model;

import com.google.gson.Gson;
import com.callato.caibeitv.database.model.CourseInfoBean;

import java.io.Serializable;

/**
 * Describe：课程详情
 */
public class CourseDetail implements Serializable {
    public String id;
    public String title;
    public String companyId;
    public String cover;
    public String coverThumb;
    public String dataType;
    public String introduction;
    public String tags;
    public String type;
    public String originalPrice;
    public String currentPrice;
    /**
     * Price, free and drag fields stay as strings here; only the two prices are converted, and
     * only inside parseCourseDetail.
     */
    public String dragProgress;
    public String teacherId;
    public String isFree;
    public int isCollection; // 是否收藏
    public int isLike; // 是否点赞
    public int studyCount;
    public CourseTeacher teacher;
    public String createdBy;
    public int classCount;
    public int likeCount;

    public String startTime;
    public String endTime;
    public String isLongTerm;
    public String antiCheatClock;

    public static class CourseTeacher implements Serializable {
        public String teacherId;
        public String introduce;
        public String isCompany;
        public String name;
        public String avatar;
        public String avatarThumb;
        public String isSigning;
    }

    /**
     * Requires integer strings for both prices ("199" becomes 199, while "19.9" or null throws
     * NumberFormatException) and a non-null teacher object. is_task and _show_comments are forced
     * true regardless of input.
     */
    public static CourseInfoBean parseCourseDetail(String json) {

        Gson gson = new Gson();
        CourseInfoBean bean = new CourseInfoBean();
        CourseDetail detail = gson.fromJson(json, CourseDetail.class);
        bean.is_task = true;
        bean._show_comments = true;
        bean.courseTask = detail;
        // The bean's play count is taken from studyCount rather than from any play-count field.
        bean.play_count = detail.studyCount;
        bean.class_count = detail.classCount;
        bean.like_count = detail.likeCount;
        bean.title = detail.title;
        bean.current_price = Integer.parseInt(detail.currentPrice);
        // The original price is read from originalPrice, so it may differ from current_price.
        bean.original_price = Integer.parseInt(detail.originalPrice);
        bean.introduction = detail.introduction;
        // crowd is always blanked, and target is filled from tags.
        bean.crowd = "";
        bean.target = detail.tags;
        bean.imageCover = detail.coverThumb;
        bean.avatar_thumb = detail.teacher.avatarThumb;
        bean.teacherName = detail.teacher.name;
        bean.teacher_id = detail.teacher.teacherId;
        bean.teacher_introduce = detail.teacher.introduce;
        bean.course_id = detail.id;
        bean.data_type = detail.dataType;
        // Only the exact value 1 gives true; 0, 2 or a missing key all give false.
        bean.isCollection = detail.isCollection == 1;
        bean.isLike = detail.isLike == 1;
        bean.isInteractive = detail.isInteractive;
        return bean;
    }

    /**
     * Being private does not stop Gson, which sets fields reflectively, so an "isInteractive" key
     * in the JSON still lands here and is passed on above.
     */
    private int isInteractive;
}
