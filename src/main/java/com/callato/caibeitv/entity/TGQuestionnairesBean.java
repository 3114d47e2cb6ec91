package com.callato.caibeitv.entity;

/**
 * 问卷调查
 */
public class TGQuestionnairesBean {


    public String cover; //封面
    public String coverThumb; //缩略图
    public String title; //标题
    public String introduction; //简介

    public String id;

    /**
     * iconType is an int code; only the codes named in this comment are described.
     */
    public int iconType; // 12345 通知、训练营、课程、公益课、

    /**
     * startTime and endTime are ints here, while other beans keep times as strings.
     */
    public int startTime;
    public int endTime;

    public boolean isDelete; //是否可以删除

    public boolean isReadData; // 读取成功
    public boolean isRelease; // 是否已发布（ yes/no）
    public boolean isSend; // 是否发送


}
