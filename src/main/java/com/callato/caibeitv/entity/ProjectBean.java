/*
 * Holds one project, used for both project lists and expert discussion: names, cover,
 * introduction, time, labels, teachers, completion rate, certificate data and the question-unlock
 * message. Accessors only read and write fields, so flags stay ints and rates are not
 * range-checked.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describe:项目列表或专家讨论
 */

public class ProjectBean implements Serializable {
    /**
     * The accessors get_link and set_link keep the underscore of the field name.
     */
    private String _link;
    // 是否可以提问
    private int can_ask_questions;
    // 结业证书
    private ProjectDetailCertificateBean<String> certificate;
    // 完成率
    private float complete_rate;
    private String cover;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String project_time;
    // 是否含有结业证书
    private int has_certificate;
    /**
     * Plain strings, unlike teacher_labels, which holds ProjectTeacherBean objects.
     */
    private ArrayList<String> header_labels;
    private String id;
    private String introduction;
    private String name;
    private String name_desc;

    private ArrayList<ProjectTeacherBean> teacher_labels;
    // 专家讨论提问解锁信息
    private String unlockedUpdatedMsg;

    public int getCan_ask_questions() {
        return can_ask_questions;
    }

    public ProjectDetailCertificateBean<String> getCertificate() {
        return certificate;
    }

    public float getComplete_rate() {
        return complete_rate;
    }

    public String getCover() {
        return cover;
    }

    public int getHas_certificate() {
        return has_certificate;
    }

    public ArrayList<String> getHeader_labels() {
        return header_labels;
    }

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getName() {
        return name;
    }

    public String getName_desc() {
        return name_desc;
    }

    public String getProject_time() {
        return project_time;
    }

    public ArrayList<ProjectTeacherBean> getTeacher_labels() {
        return teacher_labels;
    }

    public String getUnlockedUpdatedMsg() {
        return unlockedUpdatedMsg;
    }

    public String get_link() {
        return _link;
    }

    public void setCan_ask_questions(int can_ask_questions) {
        this.can_ask_questions = can_ask_questions;
    }

    public void setCertificate(ProjectDetailCertificateBean<String> certificate) {
        this.certificate = certificate;
    }

    public void setComplete_rate(float complete_rate) {
        this.complete_rate = complete_rate;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setHas_certificate(int has_certificate) {
        this.has_certificate = has_certificate;
    }

    public void setHeader_labels(ArrayList<String> header_labels) {
        this.header_labels = header_labels;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_desc(String name_desc) {
        this.name_desc = name_desc;
    }

    public void setProject_time(String project_time) {
        this.project_time = project_time;
    }

    public void setTeacher_labels(ArrayList<ProjectTeacherBean> teacher_labels) {
        this.teacher_labels = teacher_labels;
    }

    public void setUnlockedUpdatedMsg(String unlockedUpdatedMsg) {
        this.unlockedUpdatedMsg = unlockedUpdatedMsg;
    }

    public void set_link(String _link) {
        this._link = _link;
    }
}
