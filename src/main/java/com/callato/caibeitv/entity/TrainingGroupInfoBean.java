/*
 * Serializable record of a training group: display strings, two IM group ids, member_count, the
 * int can_wgmessage_type, two role flags, a set of boolean can_ flags, show_discuss_area, and the
 * tools and members lists. Every accessor reads or writes its field directly with no checks, and
 * the two list accessors hand over the list itself rather than a copy.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A training group with its tools, members and what the user may do in it.
 */
public class TrainingGroupInfoBean implements Serializable {
    public String id;
    public String title;
    public String introduction;
    public String cover;
    public String cover_thumb;
    /**
     * im_group and discuss_im_group are separate ids; nothing in this class links one to the
     * other.
     */
    public String im_group;
    public String discuss_im_group;
    public String created_date;
    /**
     * Stored apart from members, so nothing here keeps it equal to members.size().
     */
    public int member_count;
    /**
     * Unlike the other can_ fields this one is an int; its values are not defined in this class.
     */
    public int can_wgmessage_type;
    /**
     * is_teacher and is_company have accessors named is_teacher()/set_teacher and
     * is_company()/set_company, not the isX/setX pattern of the other flags.
     */
    public boolean is_teacher;
    public boolean is_company;
    /**
     * All these flags default to false, so a bean that was never filled allows none of the actions
     * they name.
     */
    public boolean can_ask_questions;
    public boolean can_add_course;
    public boolean can_read_exam_data;
    public boolean can_delete_member;
    public boolean can_add_live;
    public boolean can_add_exam;
    public boolean can_add_questionnaire;
    public boolean can_add_signin;
    public boolean can_add_vote;
    public boolean can_add_job;
    public boolean show_discuss_area;
    /**
     * Both lists start empty, so a fresh bean yields an empty list rather than null until a setter
     * stores null.
     */
    public ArrayList<GroupItemInfo> tools = new ArrayList<>();
    public ArrayList<GroupMemberInfo> members = new ArrayList<>();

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public void setCover_thumb(String cover_thumb) {
        this.cover_thumb = cover_thumb;
    }

    public String getIm_group() {
        return im_group;
    }

    public void setIm_group(String im_group) {
        this.im_group = im_group;
    }

    public String getDiscuss_im_group() {
        return discuss_im_group;
    }

    public void setDiscuss_im_group(String discuss_im_group) {
        this.discuss_im_group = discuss_im_group;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getCan_wgmessage_type() {
        return can_wgmessage_type;
    }

    public void setCan_wgmessage_type(int can_wgmessage_type) {
        this.can_wgmessage_type = can_wgmessage_type;
    }

    /**
     * Keeps the field's own name as the method name, so it does not follow the getter pattern used
     * elsewhere here.
     */
    public boolean is_teacher() {
        return is_teacher;
    }

    public void set_teacher(boolean is_teacher) {
        this.is_teacher = is_teacher;
    }

    public boolean is_company() {
        return is_company;
    }

    public void set_company(boolean is_company) {
        this.is_company = is_company;
    }

    public boolean isCan_ask_questions() {
        return can_ask_questions;
    }

    public void setCan_ask_questions(boolean can_ask_questions) {
        this.can_ask_questions = can_ask_questions;
    }

    public boolean isCan_add_course() {
        return can_add_course;
    }

    public void setCan_add_course(boolean can_add_course) {
        this.can_add_course = can_add_course;
    }

    public boolean isCan_read_exam_data() {
        return can_read_exam_data;
    }

    public void setCan_read_exam_data(boolean can_read_exam_data) {
        this.can_read_exam_data = can_read_exam_data;
    }

    public boolean isCan_delete_member() {
        return can_delete_member;
    }

    public void setCan_delete_member(boolean can_delete_member) {
        this.can_delete_member = can_delete_member;
    }

    public boolean isCan_add_live() {
        return can_add_live;
    }

    public void setCan_add_live(boolean can_add_live) {
        this.can_add_live = can_add_live;
    }

    public boolean isCan_add_exam() {
        return can_add_exam;
    }

    public void setCan_add_exam(boolean can_add_exam) {
        this.can_add_exam = can_add_exam;
    }

    public boolean isCan_add_questionnaire() {
        return can_add_questionnaire;
    }

    public void setCan_add_questionnaire(boolean can_add_questionnaire) {
        this.can_add_questionnaire = can_add_questionnaire;
    }

    public boolean isCan_add_signin() {
        return can_add_signin;
    }

    public void setCan_add_signin(boolean can_add_signin) {
        this.can_add_signin = can_add_signin;
    }

    public boolean isCan_add_vote() {
        return can_add_vote;
    }

    public void setCan_add_vote(boolean can_add_vote) {
        this.can_add_vote = can_add_vote;
    }

    public boolean isCan_add_job() {
        return can_add_job;
    }

    public void setCan_add_job(boolean can_add_job) {
        this.can_add_job = can_add_job;
    }

    public boolean isShow_discuss_area() {
        return show_discuss_area;
    }

    public void setShow_discuss_area(boolean show_discuss_area) {
        this.show_discuss_area = show_discuss_area;
    }

    /**
     * Returns the live list: adding to or removing from it changes this bean.
     */
    public ArrayList<GroupItemInfo> getTools() {
        return tools;
    }

    /**
     * Stores the given list itself, so later changes to it show here, and null is kept as null.
     */
    public void setTools(ArrayList<GroupItemInfo> tools) {
        this.tools = tools;
    }

    /**
     * Returns the live list: changes made through it change this bean.
     */
    public ArrayList<GroupMemberInfo> getMembers() {
        return members;
    }

    /**
     * Stores the given list itself; a null argument makes getMembers return null.
     */
    public void setMembers(ArrayList<GroupMemberInfo> members) {
        this.members = members;
    }
}
