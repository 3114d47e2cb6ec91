package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Holds two int values, is_teacher and can_apply, each 0 until its setter runs; no accessor checks
 * or converts them.
 */
public class UserCompanyTeacherBean implements Serializable {

    private int is_teacher;
    private int can_apply;

    public int getCan_apply() {
        return can_apply;
    }

    public int getIs_teacher() {
        return is_teacher;
    }

    public void setCan_apply(int can_apply) {
        this.can_apply = can_apply;
    }

    public void setIs_teacher(int is_teacher) {
        this.is_teacher = is_teacher;
    }
}
