/*
 * Serializable record of six public string fields with no accessors; every field is null until
 * assigned.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class MakeCourseBean implements Serializable {
    public String course_id;
    public String title;
    public String cover;
    public String cover_thumb;
    public String statusStr;
    public String statisColor;
}
