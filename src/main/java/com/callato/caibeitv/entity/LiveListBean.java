package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Summary of a live session for list display, lighter than LiveBean.
 */
public class LiveListBean implements Serializable {
    public String userId;//用户id
    public String id;// 直播id
    public String title;// 直播标题
    public String desc;// 直播描述
    public String start_time;// 直播开始时间
    public boolean online;// 是否线上直播
    public int price;// 观看价格
    public String company;// 所属公司
    public int audit_status;
    public int type;//直播类型
    public String chat_room;// 聊天室id
    public int watch_count;// 观看人数
    public int like_count;// 喜欢人数
    public String cover; // 封面
    public String cover_thumb;// 缩略图
    public String teacherHead;// 老师头像
    public String teacherHead_thumb;// 老师头像
    public String teacherName;// 老师名字
    public String teacher_id;// 老师ID
    public int close_type;
    public String statuText;// 状态文字，直接展示即可
    public boolean canLinkMic; // 是否可以连麦
    public String statusIco;// 状态图标
    public String statusColor;// 状态颜色
    public String _label;// 标签列表
    public boolean _starting;
    /**
     * Defaults to false, so the price label is shown unless this is set.
     */
    public boolean hide_price = false;// 是否隐藏价格标签

}
