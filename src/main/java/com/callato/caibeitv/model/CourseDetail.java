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
     * Builds a CourseInfoBean from a detail response. Nothing is caught, so bad JSON, a null
     * teacher or a non-numeric price throws to the caller.
     */
    public static CourseInfoBean parseCourseDetail(String json) {

        Gson gson = new Gson();
        CourseInfoBean bean = new CourseInfoBean();
        CourseDetail pointInfo = gson.fromJson(json, CourseDetail.class);
        bean.is_task = true;
        bean._show_comments = true;
        bean.courseTask = pointInfo;
        bean.play_count = pointInfo.studyCount;
        bean.class_count = pointInfo.classCount;
        bean.like_count = pointInfo.likeCount;
        bean.title = pointInfo.title;
        // Integer.parseInt rejects decimals and null, so a price such as "9.9" throws.
        bean.current_price = Integer.parseInt(pointInfo.currentPrice);
        // The original price is read from originalPrice, so it may differ from current_price.
        bean.original_price = Integer.parseInt(pointInfo.originalPrice);
        bean.introduction = pointInfo.introduction;
        bean.crowd = "";
        bean.target = pointInfo.tags;
        bean.imageCover = pointInfo.coverThumb;
        bean.avatar_thumb = pointInfo.teacher.avatarThumb;
        bean.teacherName = pointInfo.teacher.name;
        bean.teacher_id = pointInfo.teacher.teacherId;
        bean.teacher_introduce = pointInfo.teacher.introduce;
        bean.course_id = pointInfo.id;
        bean.data_type = pointInfo.dataType;
        // Only exactly 1 counts as true; any other value is false.
        bean.isCollection = pointInfo.isCollection == 1;
        bean.isLike = pointInfo.isLike == 1;
        bean.isInteractive = pointInfo.isInteractive;
        return bean;
    }

    /**
     * Private but still filled by Gson, which binds fields by reflection whatever their access.
     */
    private int isInteractive;
}
