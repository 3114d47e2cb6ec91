package com.callato.caibeitv.entity;

public class TGQuestionResultBean {


    public String avatar;
    public String avatarThumb;
    public String userName;
    public String userId;

    public String completeCount; //完成数量
    public String unfinishedCount; //未完成人数
    public String allCompleteRatio; //完成率

    public String commentTime; //评论时间
    public boolean isComment; //是否评论（按钮状态）
    /**
     * type uses the same 1 to 4 codes as the other TG learning beans.
     */
    public int type; // 1 训练营 2 专题课程 3必修课程 4  公共课


}
