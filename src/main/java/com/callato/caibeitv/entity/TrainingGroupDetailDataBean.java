/*
 * Holds the full data of one training group: display text and cover images, two group id strings,
 * a set of int permission and state values, the member list, and the tabs shown for the group.
 * TrainingGroupDetailBean reaches it through its cgroup field. Each accessor only stores or
 * returns its value, so the two lists are shared with whoever set or read them, and nothing here
 * checks one field against another.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainingGroupDetailDataBean implements Serializable {
    /**
     * cover and cover_thumb are two separate strings, and nothing here derives one from the other.
     */
    private String cover;
    private String cover_thumb;
    private String created_date;
    /**
     * im_group and discuss_im_group are independent strings, and either may be null if it was
     * never set.
     */
    private String discuss_im_group;
    private String im_group;
    private String id;

    private String introduction;
    /**
     * is_manager and is_company are ints rather than booleans, so a value that was never set reads
     * as 0, the same as a 0 that was sent.
     */
    private int is_manager;
    private int is_company;
    /**
     * member_count is stored on its own, and nothing keeps it equal to the size of members. For
     * example, a count of 12 can sit next to a list of 3, or next to a null list.
     */
    private int member_count;
    private int can_ask_questions;
    /**
     * This and the other can_ fields are plain ints, each read and written through its own
     * accessor. None is checked or derived from is_manager, so each one must be set on its own.
     */
    private int can_delete_member;

    private int can_add_vote;
    private int can_add_signin;
    private int can_wgmessage_type;
    private int can_add_questionnaire;

    /**
     * Like the other can_add_ values, this one is only stored. Nothing in this class acts on it.
     */
    private int can_add_job;//添加任务
    private int can_read_exam_data;
    private int can_add_exam;
    private int can_add_live;
    private int can_add_course;

    private String title;
    /**
     * An int, so a value that was never set reads as 0.
     */
    private int show_discuss_area;
    /**
     * Null until setMembers is called. The getter returns the stored list itself, so adding or
     * removing entries through it changes this bean.
     */
    private ArrayList<TrainingGroupMemberBean> members;
    /**
     * Each tab is a TrainingGroupStudyBean carrying its own has_uncompleted_asset value, and
     * nothing here sums those values across tabs.
     */
    private ArrayList<TrainingGroupStudyBean> tabs;

    public int getCan_add_course() {
        return can_add_course;
    }

    public int getCan_add_exam() {
        return can_add_exam;
    }

    public int getCan_add_job() {
        return can_add_job;
    }

    public int getCan_add_live() {
        return can_add_live;
    }

    public int getCan_add_questionnaire() {
        return can_add_questionnaire;
    }

    public int getCan_add_signin() {
        return can_add_signin;
    }

    public int getCan_add_vote() {
        return can_add_vote;
    }

    public int getCan_ask_questions() {
        return can_ask_questions;
    }

    public int getCan_delete_member() {
        return can_delete_member;
    }

    public int getCan_read_exam_data() {
        return can_read_exam_data;
    }

    public int getCan_wgmessage_type() {
        return can_wgmessage_type;
    }

    public String getCover() {
        return cover;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getDiscuss_im_group() {
        return discuss_im_group;
    }

    public String getId() {
        return id;
    }

    public String getIm_group() {
        return im_group;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIs_company() {
        return is_company;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public int getMember_count() {
        return member_count;
    }

    /**
     * Returns the same list reference that setMembers stored, not a copy.
     */
    public ArrayList<TrainingGroupMemberBean> getMembers() {
        return members;
    }

    public int getShow_discuss_area() {
        return show_discuss_area;
    }

    /**
     * Returns the stored tabs list itself, which may be null.
     */
    public ArrayList<TrainingGroupStudyBean> getTabs() {
        return tabs;
    }

    public String getTitle() {
        return title;
    }

    public void setCan_add_course(int can_add_course) {
        this.can_add_course = can_add_course;
    }

    public void setCan_add_exam(int can_add_exam) {
        this.can_add_exam = can_add_exam;
    }

    public void setCan_add_job(int can_add_job) {
        this.can_add_job = can_add_job;
    }

    public void setCan_add_live(int can_add_live) {
        this.can_add_live = can_add_live;
    }

    public void setCan_add_questionnaire(int can_add_questionnaire) {
        this.can_add_questionnaire = can_add_questionnaire;
    }

    public void setCan_add_signin(int can_add_signin) {
        this.can_add_signin = can_add_signin;
    }

    public void setCan_add_vote(int can_add_vote) {
        this.can_add_vote = can_add_vote;
    }

    public void setCan_ask_questions(int can_ask_questions) {
        this.can_ask_questions = can_ask_questions;
    }

    public void setCan_delete_member(int can_delete_member) {
        this.can_delete_member = can_delete_member;
    }

    public void setCan_read_exam_data(int can_read_exam_data) {
        this.can_read_exam_data = can_read_exam_data;
    }

    public void setCan_wgmessage_type(int can_wgmessage_type) {
        this.can_wgmessage_type = can_wgmessage_type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCover_thumb(String cover_thumb) {
        this.cover_thumb = cover_thumb;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setDiscuss_im_group(String discuss_im_group) {
        this.discuss_im_group = discuss_im_group;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIm_group(String im_group) {
        this.im_group = im_group;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIs_company(int is_company) {
        this.is_company = is_company;
    }

    public void setIs_manager(int is_manager) {
        this.is_manager = is_manager;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public void setMembers(ArrayList<TrainingGroupMemberBean> members) {
        this.members = members;
    }

    public void setShow_discuss_area(int show_discuss_area) {
        this.show_discuss_area = show_discuss_area;
    }

    public void setTabs(ArrayList<TrainingGroupStudyBean> tabs) {
        this.tabs = tabs;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
