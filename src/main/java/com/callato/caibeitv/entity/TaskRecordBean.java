/*
 * Pairs an int id with the list of TaskContentBean entries for one record.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *历史数据的对象
 */

public class TaskRecordBean implements Serializable {

    /**
     * data : [{"title":"111","data":"11"}]
     * id : 0
     */

    private ArrayList<TaskContentBean> data;
    /**
     * This id is an int, while TaskFinishDetailBean keeps its id as a String.
     */
    private int id;

    /**
     * Returns the stored list itself, so edits to it change this bean.
     */
    public ArrayList<TaskContentBean> getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public void setData(ArrayList<TaskContentBean> data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

}
