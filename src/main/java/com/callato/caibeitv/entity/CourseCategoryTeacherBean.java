/*
 * Teacher data nested inside CourseCategoryBean, with string fields plus an int company, each
 * exposed by a plain getter and setter. CourseCategoryBean.ChangeTo reads it to fill a
 * CourseInfoBean: teacher_id, name, avatar, avatar_thumb, app_rule and company are copied, and
 * comment becomes teacher_introduce.
 */
package com.callato.caibeitv.entity;

public class CourseCategoryTeacherBean {
    private String app_rule;
    private String avatar;
    private String avatar_thumb;
    private String comment;
    /**
     * Int copied as is into teacher_company; it stays 0 when never set.
     */
    private int company;
    /**
     * cover_thumb and introduce are not read by ChangeTo; the teacher text there comes from
     * comment.
     */
    private String cover_thumb;
    private String introduce;
    private String name;
    private String teacher_id;

    public String getApp_rule() {
        return app_rule;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public String getComment() {
        return comment;
    }

    public int getCompany() {
        return company;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getName() {
        return name;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setApp_rule(String app_rule) {
        this.app_rule = app_rule;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public void setCover_thumb(String cover_thumb) {
        this.cover_thumb = cover_thumb;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }
}
