package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A teacher shown on a learning project.
 */
public class ProjectTeacherBean implements Serializable {
    /**
     * All fields are text and each is null until set.
     */
    public String avatar;
    public String teacher_name;
    public String introduce;
    public String link;
}
