package com.callato.caibeitv.entity;

/**
 * 视频课程
 */
public class TGCourseBean {


    public String cover; //封面
    public String coverThumb; //缩略图
    public String title; //标题
    public String desc; //描述
    public String teacherName; //主讲教师名
    public String courseId;

    /**
     * isDelete, isCheck and isReadData are list view state kept next to the course data.
     */
    public boolean isDelete; // 是否可以删除（用于我的列表）
    public boolean isCheck; // 是否选中（用于我的列表）
    public boolean isReadData; // 读取成功

}
