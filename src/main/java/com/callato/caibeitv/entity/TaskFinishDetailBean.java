/*
 * Carries the detail of one completed task: its id and timestamps, the examiner, the submitting
 * user, and three lists of content and material entries. TaskFinishBean reaches it through its
 * item field. Each getter returns the stored reference and each setter replaces it, so any list is
 * shared between the bean and whoever set or read it.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskFinishDetailBean implements Serializable {

    private String id;
    /**
     * The three lifecycle times and examined_at are longs stored with no unit conversion, and any
     * of them that was never set reads as 0.
     */
    private long created_at;
    private long updated_at;
    private long deleted_at;
    /**
     * Unlike the user field, the examiner is kept only as an int, not as a nested bean.
     */
    private int examiner;
    private String job_item;
    private TaskDetailsUserBean user;
    private long examined_at;     //	审核时间
    /**
     * data and item_data have the same element type but are separate lists, and nothing here
     * copies one into the other.
     */
    private ArrayList<TaskContentBean> data;
    private ArrayList<TaskContentBean> item_data;
    /**
     * Unlike the two lists above, this list holds TaskMaterialBean entries.
     */
    private ArrayList<TaskMaterialBean> examined_data;//素材

    public long getCreated_at() {
        return created_at;
    }

    public ArrayList<TaskContentBean> getData() {
        return data;
    }

    public long getDeleted_at() {
        return deleted_at;
    }

    public long getExamined_at() {
        return examined_at;
    }

    /**
     * Returns the live list, which is null if setExamined_data was never called, so check it
     * before you iterate over it.
     */
    public ArrayList<TaskMaterialBean> getExamined_data() {
        return examined_data;
    }

    public int getExaminer() {
        return examiner;
    }

    public String getId() {
        return id;
    }

    public ArrayList<TaskContentBean> getItem_data() {
        return item_data;
    }

    public String getJob_item() {
        return job_item;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public TaskDetailsUserBean getUser() {
        return user;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setData(ArrayList<TaskContentBean> data) {
        this.data = data;
    }

    public void setDeleted_at(long deleted_at) {
        this.deleted_at = deleted_at;
    }

    public void setExamined_at(long examined_at) {
        this.examined_at = examined_at;
    }

    public void setExamined_data(ArrayList<TaskMaterialBean> examined_data) {
        this.examined_data = examined_data;
    }

    public void setExaminer(int examiner) {
        this.examiner = examiner;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem_data(ArrayList<TaskContentBean> item_data) {
        this.item_data = item_data;
    }

    public void setJob_item(String job_item) {
        this.job_item = job_item;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser(TaskDetailsUserBean user) {
        this.user = user;
    }
}
