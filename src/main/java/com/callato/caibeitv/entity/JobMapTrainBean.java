/*
 * Holds a training entry as seven strings and an int status, each a public field with a
 * pass-through getter and setter.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class JobMapTrainBean implements Serializable {
    public String id;
    public String title;
    public String introduction;
    /**
     * start_date and end_date are plain strings; nothing checks that end_date follows start_date.
     */
    public String start_date;
    public String end_date;
    public String cover;
    /**
     * teacher is a single string, unlike the separate name and thumbnail fields JobMapCourseBean
     * uses.
     */
    public String teacher;
    /**
     * status is 0 when unset and has no named values here.
     */
    public int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
