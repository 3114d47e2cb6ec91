package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full state of one live session; Serializable, so every field type must stay serializable.
 */
public class LiveBean implements Serializable {
    public String userId;//用户id
    public String liveId;// 直播id
    public String title;// 直播标题
    public String desc;// 直播描述
    public String introduce;
    public String start_time;// 直播开始时间
    public String explain;
    public String end_time;//直播结束时间
    public boolean online;// 是否在线
    public int price;// 观看价格
    public String company;// 所属公司
    public int type;//直播类型
    public int audit_status;
    public String chat_room;// 聊天室id
    public int watch_count;// 观看人数
    public int watch_user_count;// 观看数
    public int max_person;// 允许的最大观看人员
    public int like_count;// 喜欢人数
    public int total_gifts;

    public String live_address;// 直播地址
    public String cover; // 封面
    public String cover_thumb;// 缩略图
    public String teacherHead;// 老师头像
    public String teacherHead_thumb;// 老师头像缩略图
    public String teacherName;// 老师名字
    public String teacher_id;// 老师ID
    public int status;// 直播状态
    public int close_type;
    public String statuText;// 状态文字，直接展示即可
    public boolean canLinkMic; // 是否可以连麦
    public String format_range_time;//直接展示即可
    public boolean is_teacher;//是否为老师
    /**
     * Starts empty with an initial capacity of 10; the capacity is not a size limit.
     */
    public ArrayList<Integer> checkPoint = new ArrayList<>(10);
    public boolean needBuy;//是否需要购买
    public int pushPlatform;//推流平台
    public int pushStartDelayTime;

    public int sign_status;// 签到状态
    public String sign_time;// 签到时间
    public String sign_address;// 签到地址
    public String sign_desc;// 签到描述
    public int sign_enable;//  用户是否可以签到
    public String _label;// 标签列表
    public boolean _starting;
    /**
     * Defaults to true, so seeking is allowed unless this is explicitly cleared.
     */
    public boolean backPlayCanMove = true;//是否能快进 默认为true
    public int master_enter_delay;

    public boolean has_tape;// 录播视频是否存在
}
