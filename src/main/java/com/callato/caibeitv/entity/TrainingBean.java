package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * 培训详情实体
 */
public class TrainingBean implements Serializable {

    /**
     * Defaults to 1 per the comment: 1 is a normal training, 2 a special topic.
     */
    public int type = 1;//1代表普通培训，2是专题
    public String trainingId;
    public String trainingName;//培训名称
    public String trainingImg;//培训大图（也是海报详情图）
    public String trainingThumbImg;//培训的图
    public String trainingAddress;//培训地址
    public String teacherName;//培训老师名字
    public String trainingType;//培训类型
    public String startTime;//培训开始时间
    public String introduceTxt;//搞介绍
    public String endTime;//结束时间
    public boolean isMustLearn;//是否必修
    public boolean isMyJoin;//是否是我参加的；活动界面外联界面区别用

    public boolean isShowCheckInButton;//是否显示签到按钮
    public boolean isEnd;//是否已结束（按钮展示用）
    public boolean isCheckIn;//是否签到（按钮展示用）
    public boolean isSigned;//是否是报名
    public boolean isShowFeedBackButton;//是否显示反馈表单k
    public boolean is_scaned_qr; //是否已完成扫码签到
    public boolean isFeedBack;//是否已反馈（按钮展示用）
    public boolean isShowTitle;//是否需要展示标题
    public String _share_url;
    public String remark; //签到备注
    /**
     * latitude and longitude default to 0.0 when unset, which is itself a valid coordinate.
     */
    public double latitude;//签到纬度
    public double longitude;//签到经度
    public long material_collection;//签到是培训中上传的图片
    public int _status;
    /**
     * 0 means normal check-in and 1 QR-code check-in.
     */
    public int join_mode;//是否是扫码签到（0，普通签到，1扫码签到）
    public int sign_num;//已签到人数
    /**
     * Per the comment: 0 current, 1 under 7, 2 over 7.
     */
    public int date_from_assign;//日期控制 0 当前 2大于7 1小于7
    public boolean need_location;//是否需要定位
    /**
     * Check-in distance as an int; unset reads 0.
     */
    public int validity_distance;//可签到距离
}
