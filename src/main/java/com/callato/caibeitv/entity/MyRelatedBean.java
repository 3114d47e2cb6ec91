/*
 * Holds the "my related" section of a user profile as three lists of entries plus an audit status
 * and a company flag, with getters and setters that only read and write fields. It implements
 * Serializable, so Java serialization of the whole object also needs every nested bean type to be
 * serializable.
 */
package com.callato.caibeitv.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/***
 *
 * Describe:我的-相关
 *
 **/
public class MyRelatedBean implements Serializable {
    public static final String TAG = "MyRelatedBean";
    private ArrayList<MyContentBean> myRelated;//我的相关（岗前培训，岗位学习，体系学习，课程培训，顾问服务，企业身份）
    /**
     * fastjson fills this field from the JSON key "instructorItme", so the payload key must keep
     * that spelling or the teacher list stays null.
     */
    @JSONField(name = "instructorItme")
    private ArrayList<TeacherContentBean> instructorItem;//老师相关
    private int auditStatus;//认证申请信息
    private boolean isCompany;//是否为企业
    private ArrayList<MyOtherContentBean> authOrFeedback;//问题回馈，认证（认证B,C,教育认证）

    public ArrayList<TeacherContentBean> getInstructorItem() {
        return instructorItem;
    }

    public void setInstructorItem(ArrayList<TeacherContentBean> instructorItem) {
        this.instructorItem = instructorItem;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public boolean isCompany() {
        return isCompany;
    }

    public void setCompany(boolean company) {
        isCompany = company;
    }

    public ArrayList<MyContentBean> getMyRelated() {
        return myRelated;
    }

    public void setMyRelated(ArrayList<MyContentBean> myRelated) {
        this.myRelated = myRelated;
    }

    public ArrayList<MyOtherContentBean> getAuthOrFeedback() {
        return authOrFeedback;
    }

    public void setAuthOrFeedback(ArrayList<MyOtherContentBean> authOrFeedback) {
        this.authOrFeedback = authOrFeedback;
    }
}
