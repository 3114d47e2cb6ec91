/*
 * Holds five strings and a needPass flag, each a public field with a plain getter and setter that
 * adds no logic.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class IndustryBean implements Serializable {
    public String id;
    public String name;
    /**
     * courseNum is a String, so numeric use needs parsing first.
     */
    public String courseNum;
    /**
     * parent_id is only stored; the class never resolves it to another IndustryBean.
     */
    public String parent_id;
    public String icon_url;
    /**
     * needPass is false when never set.
     */
    public boolean needPass;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(String courseNum) {
        this.courseNum = courseNum;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public boolean isNeedPass() {
        return needPass;
    }

    public void setNeedPass(boolean needPass) {
        this.needPass = needPass;
    }
}
