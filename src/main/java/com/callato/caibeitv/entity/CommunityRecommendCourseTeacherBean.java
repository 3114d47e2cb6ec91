/*
 * Serializable holder for a teacher's avatar, name and int display value, filled through setters
 * and read back through getters with no checks; display defaults to 0.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CommunityRecommendCourseTeacherBean implements Serializable {

    private String avatar;
    private int    display;
    private String name;


    public String getAvatar() {
        return avatar;
    }

    public int getDisplay() {
        return display;
    }

    public String getName() {
        return name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setName(String name) {
        this.name = name;
    }
}
