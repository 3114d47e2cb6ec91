/*
 * Serializable lecturer record with public fields. courseCount is held as a String, not a number.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class LecturerBean implements Serializable {
    public String app_rule;
    public String avatar;
    public String avatarThumb;
    public String courseCount;
    public String introduce;
    public String lecturerId;
    public String lecturerName;
    public String lecturerTitle;
}
