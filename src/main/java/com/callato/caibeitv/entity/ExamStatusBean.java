package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Where the user is in an exam's identity check, and what the exam is.
 */
public class ExamStatusBean implements Serializable {
    public String id;
    public String note;
    public String bizno;
    public String message;
    /**
     * These four ints default to 0 when never set; this class names none of their values.
     */
    public int status;
    public int step;
    public int biz_status;
    public int continue_auth;
    public ExamItemBean examItemBean;
    public IdCardBean idCardBean;
}
