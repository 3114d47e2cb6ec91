package com.callato.caibeitv.entity;

/**
 * Teacher record whose fields keep the snake_case names of the raw data.
 */
public class MajorTeacherInfoBean extends BaseBean {

    public String teacher_id;//老师id
    public String teacher_name;//老师名称
    public String avatar;//老师头像
    public String introduce;//老师简介
    public String link;//跳转链接
}
