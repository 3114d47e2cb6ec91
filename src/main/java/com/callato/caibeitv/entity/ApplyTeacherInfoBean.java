/*
 * Serializable holder of teacher, company and alert fields, all public with no accessors.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class ApplyTeacherInfoBean implements Serializable {
    public String teacher_avatar;
    public String teacher_avatar_thumb;
    public String teacher_name;
    public String introduce;
    public String company_name;
    public String company_avatar;
    public String company_background;
    public String company_user_name;
    public String alert_title;
    public String alert_content;
    /**
     * Status and alert kind are plain ints; no values are defined here.
     */
    public int audit_status;
    public int alert_type;
}
