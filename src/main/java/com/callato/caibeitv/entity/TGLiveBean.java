package com.callato.caibeitv.entity;

public class TGLiveBean {


    public boolean isDelete; //是否可以删除
    public boolean isCheck;  // 是否被选中（用于我的列表）


    public String cover; //封面
    public String coverThumb; //缩略图
    public String title; //标题
    public String introduction; // 简介
    public String startTime; //开始时间
    public String teacherName; //主讲教师名
    public String id; //视频ID 直播ID


    /**
     * statusType codes are 1 to 4 as listed. No other value is named.
     */
    public int statusType; //1：直播中 2：已结束 3：未开始 4：视频回放


}
