/*
 * Caches a course's catalogue as raw JSON text, with a state JSON string and two flags, in a
 * LiteOrm row keyed by course_id. The getters and setters only read and write the public fields.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

/**
 * 学习 菜单列表 化缓存数据dao类
 */
@Table("CourseCataLogInfo")
public class CourseCataLogInfo extends BaseModel {
    /**
     * Unique column, so no two rows can share a course_id.
     */
    @Column("course_id")
    @Unique
    public String course_id;
    /**
     * Kept as unparsed JSON text; turning it into objects is left to the code that reads it.
     */
    @Column("courseJson")
    public String courseJson;
    @Column("course_stateJson")
    public String course_stateJson;
    @Column("isJoint")
    public boolean isJoint;
    @Column("enable_learn_auth")
    public boolean enable_learn_auth;

    public String getCourseJson() {
        return courseJson;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCourse_stateJson() {
        return course_stateJson;
    }

    public boolean isEnable_learn_auth() {
        return enable_learn_auth;
    }

    /**
     * The getter and setter for isJoint follow bean naming for a boolean, so the property appears
     * as joint while the column stays isJoint.
     */
    public boolean isJoint() {
        return isJoint;
    }

    public void setCourseJson(String courseJson) {
        this.courseJson = courseJson;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setCourse_stateJson(String course_stateJson) {
        this.course_stateJson = course_stateJson;
    }

    public void setEnable_learn_auth(boolean enable_learn_auth) {
        this.enable_learn_auth = enable_learn_auth;
    }

    public void setJoint(boolean joint) {
        isJoint = joint;
    }
}
