/*
 * Mutable holder for one course entry in a job-map page. It carries display text, counters, int
 * status and lock values, and a nested CourseCategoryTeacherBean, and JobMapCourseNewBean keeps a
 * list of these.
 */
package com.callato.caibeitv.entity;

public class JobMapCourseInfoBean {
    /**
     * The counters default to 0 and the strings to null until their setters are called.
     */
    private int class_count;
    private String cover; // 封面
    private String id; // id
    private String introduction; // 介绍
    private int play_count;
    private int status;

    /**
     * The lock value is kept as an int; no meaning for its values is defined in this class.
     */
    private int lock;

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    /**
     * These fields are declared after the lock accessors but behave like the other private fields;
     * their position in the source has no effect.
     */
    private String title; // 名称
    /**
     * Nested teacher object; it stays null until setTeacher is called.
     */
    private CourseCategoryTeacherBean teacher; // 教师

    public int getClass_count() {
        return class_count;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getPlay_count() {
        return play_count;
    }

    public int getStatus() {
        return status;
    }

    public CourseCategoryTeacherBean getTeacher() {
        return teacher;
    }

    public String getTitle() {
        return title;
    }

    public void setClass_count(int class_count) {
        this.class_count = class_count;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTeacher(CourseCategoryTeacherBean teacher) {
        this.teacher = teacher;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
