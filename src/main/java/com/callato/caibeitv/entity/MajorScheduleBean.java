/*
 * Carries one second-level item of a major's progress module; asset_id and link start as empty
 * strings, so unset values read as "" rather than null.
 */
package com.callato.caibeitv.entity;

/**
 * 专业进度模块的二级专门用的
 */
public class MajorScheduleBean extends BaseMajorBean {

    public String courseId;
    public String courseTitle;
    public String courseStatusLabel;
    public String courseDesc;
    //课程的标题，不同于courseTitle
    public String title;

    public int material_type;//0无内容1视频2音频3文章
    public int asset_type;//只针对二级有效，0为视频，1资料
    public String asset_id = "";//资料id如果是资料类的话
    public String link = "";//跳转链接
}
