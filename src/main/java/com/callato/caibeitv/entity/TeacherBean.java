package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Serializable teacher with a name and an avatar, each a public field with a plain getter and
 * setter that read and write it directly.
 */
public class TeacherBean implements Serializable {
    public String name;
    public String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
