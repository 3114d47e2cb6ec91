/*
 * Describes one study task as a flat set of strings and ints, plus a nested status object and a
 * list of describes entries. All of them are exposed through plain accessors that store and return
 * values without validation or copying. Because the class is Serializable, writing an instance
 * also writes every object it refers to. Java serialization then needs the status and describes
 * types to be serializable too, or it fails.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainingGroupStudyTaskBean implements Serializable {

    private int type;
    private String title;
    private int template;
    private String icon;
    private TrainingGroupStudyTaskStatusBean status;
    private String app_rule;
    /**
     * The can_ values are plain ints with no range check; each stays 0 until its setter runs.
     */
    private int can_release_exam;
    private int can_read_data;
    private int can_delete;
    private String asset_id;
    /**
     * Null until setDescribes is called; the getter returns this same list, so edits made by a
     * caller show up here.
     */
    private ArrayList<TrainingGroupStudyTaskDescribesBean> describes;


    public String getApp_rule() {
        return app_rule;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public int getCan_delete() {
        return can_delete;
    }

    public int getCan_read_data() {
        return can_read_data;
    }

    public int getCan_release_exam() {
        return can_release_exam;
    }

    public ArrayList<TrainingGroupStudyTaskDescribesBean> getDescribes() {
        return describes;
    }

    public String getIcon() {
        return icon;
    }

    public TrainingGroupStudyTaskStatusBean getStatus() {
        return status;
    }

    public int getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setApp_rule(String app_rule) {
        this.app_rule = app_rule;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public void setCan_delete(int can_delete) {
        this.can_delete = can_delete;
    }

    public void setCan_read_data(int can_read_data) {
        this.can_read_data = can_read_data;
    }

    public void setCan_release_exam(int can_release_exam) {
        this.can_release_exam = can_release_exam;
    }

    /**
     * Keeps the caller's list by reference, with no copy and no null check.
     */
    public void setDescribes(ArrayList<TrainingGroupStudyTaskDescribesBean> describes) {
        this.describes = describes;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStatus(TrainingGroupStudyTaskStatusBean status) {
        this.status = status;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

}
