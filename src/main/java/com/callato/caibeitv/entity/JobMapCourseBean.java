/*
 * Holds a course as six strings, three ints and an on_guard flag, each a public field with a plain
 * getter and setter. Values are not checked or converted, so a field set directly and one set
 * through its setter behave the same.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class JobMapCourseBean implements Serializable {
    public String id;
    public String title;
    public String introduction;
    public String image_cover;
    public String teacher_name;
    public String teacher_thumb;
    /**
     * play_count and class_count are ints that are 0 when unset; negative values are stored as
     * given.
     */
    public int play_count;
    public int class_count;
    /**
     * status is a raw int with no named values in this class, so whoever fills it decides what
     * each number means.
     */
    public int status;
    /**
     * on_guard is false when never set.
     */
    public boolean on_guard;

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

    public String getImage_cover() {
        return image_cover;
    }

    public void setImage_cover(String image_cover) {
        this.image_cover = image_cover;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getTeacher_thumb() {
        return teacher_thumb;
    }

    public void setTeacher_thumb(String teacher_thumb) {
        this.teacher_thumb = teacher_thumb;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getClass_count() {
        return class_count;
    }

    public void setClass_count(int class_count) {
        this.class_count = class_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The boolean getter is named isOn_guard, so bean-style tooling reads the property as
     * on_guard.
     */
    public boolean isOn_guard() {
        return on_guard;
    }

    public void setOn_guard(boolean on_guard) {
        this.on_guard = on_guard;
    }
}
