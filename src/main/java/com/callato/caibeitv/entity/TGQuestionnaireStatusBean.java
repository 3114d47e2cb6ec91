package com.callato.caibeitv.entity;

public class TGQuestionnaireStatusBean {


    public String avatar;
    public String avatarThumb;
    public String userName;
    public String userId;


    public String allCompleteRatio; //全部完成率

    public String completeCount; //完成数量
    public String unfinishedCount; //未完成人数

    public boolean isSubmit; // 是否提交
    public boolean isReadResult; // 是否读取过结果，用来判断是否属于未读状态
    public String submittedDate; // 提交日期

    /**
     * type uses the same 1 to 4 codes as the other TG learning beans. isReadResult marks whether a
     * result still counts as unread.
     */
    public int type; // 1 训练营 2 专题课程 3必修课程 4  公共课

}
