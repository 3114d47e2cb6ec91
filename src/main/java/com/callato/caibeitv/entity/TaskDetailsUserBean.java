/*
 * Serializable holder for the user nested in TaskDetailsBean: avatar, name and job_at, all raw
 * strings with no parsing, set and read only through plain accessors.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TaskDetailsUserBean implements Serializable{
    private String avatar;
    private String name;
    private String job_at;

    public String getAvatar() {
        return avatar;
    }

    public String getJob_at() {
        return job_at;
    }

    public String getName() {
        return name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setJob_at(String job_at) {
        this.job_at = job_at;
    }

    public void setName(String name) {
        this.name = name;
    }
}
