/*
 * Serializable row for one person's entry in a task's data list: is_submit and status ints, the
 * TaskUserBean user, and job_at and job_date as raw strings. user stays null until set, so code
 * reading fields through getUser must check for null.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TaskDataListBean implements Serializable{
    private int is_submit;
    //状态
    private int status;
    private TaskUserBean user;
    private String job_at;
    private String job_date;

    public int getIs_submit() {
        return is_submit;
    }

    public int getStatus() {
        return status;
    }

    public String getJob_at() {
        return job_at;
    }

    public String getJob_date() {
        return job_date;
    }

    public TaskUserBean getUser() {
        return user;
    }

    public void setIs_submit(int is_submit) {
        this.is_submit = is_submit;
    }

    public void setJob_at(String job_at) {
        this.job_at = job_at;
    }

    public void setJob_date(String job_date) {
        this.job_date = job_date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser(TaskUserBean user) {
        this.user = user;
    }
}
