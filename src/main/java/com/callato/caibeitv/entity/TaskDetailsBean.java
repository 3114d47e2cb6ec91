/*
 * Detail of one task: the same id, title, icon, end_date, status and permission ints as TaskBean,
 * plus template_type, is_manager, can_job, nested record, teacher and user objects, two content
 * lists and scoring settings. material holds TaskContentBean entries, controls holds
 * TaskControlBean entries and examined_data holds TaskMaterialBean entries. Permission-style
 * fields are ints, so callers test numbers rather than booleans. Accessors only store and return
 * references, so a caller that mutates a returned list changes this bean.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so the nested beans it holds must be Serializable too for Java serialization to
 * succeed; TaskContentBean and TaskControlBean are.
 */
public class TaskDetailsBean implements Serializable {
    private int id;
    private String title;
    private String icon;
    //模板类型
    private int template_type;
    private String end_date;
    //状态
    private int status;
    private int can_delete;
    //can_read_data 是否可读取
    private int can_read_data;
    private String icon_label;
    //is_manager 1  是管理员
    private int is_manager;
    /**
     * Nested objects are null when absent; nothing gives them defaults, so each of these getters
     * can return null.
     */
    private TaskRecordBean record;
    private TeacherBean teacher;
    private TaskDetailsUserBean user;
    //指标内容
    private ArrayList<TaskContentBean> material;

    //步骤里面的内容
    private ArrayList<TaskControlBean> controls;

    //回显图文
    private int max_str;
    /**
     * Limits stored as given; nothing here checks material or controls against them.
     */
    private int max_img;

    //评分模式
    private ArrayList<TaskMaterialBean> examined_data;
    //1|3评分
    private int need_examined;
    //指标评分
    private int examination;
    private int can_job;

    public int getCan_job() {
        return can_job;
    }

    public void setCan_job(int can_job) {
        this.can_job = can_job;
    }

    public int getNeed_examined() {
        return need_examined;
    }

    public void setNeed_examined(int need_examined) {
        this.need_examined = need_examined;
    }

    public int getExamination() {
        return examination;
    }

    public void setExamination(int examination) {
        this.examination = examination;
    }

    //指标内容
    public ArrayList<TaskContentBean> getMaterial() {
        return material;
    }

    /**
     * Replaces the list reference as a whole; the TaskContentBean entries keep their cached
     * PhotoAdapters only if the same objects are passed back in.
     */
    public void setMaterial(ArrayList<TaskContentBean> material) {
        this.material = material;
    }

    public TaskDetailsUserBean getUser() {
        return user;
    }

    public void setUser(TaskDetailsUserBean user) {
        this.user = user;
    }

    public TeacherBean getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherBean teacher) {
        this.teacher = teacher;
    }

    public TaskRecordBean getRecord() {
        return record;
    }

    public void setRecord(TaskRecordBean record) {
        this.record = record;
    }

    public int getCan_delete() {
        return can_delete;
    }

    public int getCan_read_data() {
        return can_read_data;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon_label() {
        return icon_label;
    }

    public int getId() {
        return id;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setCan_delete(int can_delete) {
        this.can_delete = can_delete;
    }

    public void setCan_read_data(int can_read_data) {
        this.can_read_data = can_read_data;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_label(String icon_label) {
        this.icon_label = icon_label;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_manager(int is_manager) {
        this.is_manager = is_manager;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<TaskControlBean> getControls() {
        return controls;
    }

    public void setControls(ArrayList<TaskControlBean> controls) {
        this.controls = controls;
    }

    public int getMax_str() {
        return max_str;
    }

    public int getMax_img() {
        return max_img;
    }

    public void setMax_str(int max_str) {
        this.max_str = max_str;
    }

    public void setMax_img(int max_img) {
        this.max_img = max_img;
    }

    public int getTemplate_type() {
        return template_type;
    }

    public void setTemplate_type(int template_type) {
        this.template_type = template_type;
    }

    public ArrayList<TaskMaterialBean> getExamined_data() {
        return examined_data;
    }

    /**
     * Stores the given list as is; passing null clears the scoring data, and getExamined_data then
     * returns null.
     */
    public void setExamined_data(ArrayList<TaskMaterialBean> examined_data) {
        this.examined_data = examined_data;
    }
}
