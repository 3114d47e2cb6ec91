/*
 * Holds one task-completion record with the task settings that come with it: the nested detail
 * item, a job title, two type values and an examination flag. Getters and setters only store and
 * return the values, so nothing is checked or copied.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * 总的请求
 */
public class TaskFinishBean implements Serializable {

    /**
     * Null until setItem is called, and the getter hands back that same detail object, so changes
     * made through it show up in this bean.
     */
    private TaskFinishDetailBean item;
    private String job_title;
    private int template_type;
    private String exam_type;
    /**
     * Held as an int rather than a boolean, so a value that was never set reads as 0, the same as
     * a 0 that was sent.
     */
    private int needExamined;

    public String getExam_type() {
        return exam_type;
    }

    public TaskFinishDetailBean getItem() {
        return item;
    }

    public String getJob_title() {
        return job_title;
    }

    public int getNeedExamined() {
        return needExamined;
    }

    public int getTemplate_type() {
        return template_type;
    }

    public void setExam_type(String exam_type) {
        this.exam_type = exam_type;
    }

    public void setItem(TaskFinishDetailBean item) {
        this.item = item;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public void setNeedExamined(int needExamined) {
        this.needExamined = needExamined;
    }

    public void setTemplate_type(int template_type) {
        this.template_type = template_type;
    }
}
