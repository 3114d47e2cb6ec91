package com.callato.caibeitv.entity;

/**
 * 课程学习情况
 */
public class TGCourseLearnBean {

    public String userId; // 用户id
    public String userName; //用户名
    public String avatar; //头像
    public String avatarThumb; //头像缩略图
    /**
     * type uses the codes listed here, 1 to 4. The ratios and counts below are strings, not
     * numbers.
     */
    public int type; // 1 训练营 2 专题课程 3必修课程  4公共课程
    public String completeRatio; //完成比率
    public String completeCount; //完成数量
    public String unfinishedCount; //未完成数
    public String learnLabel; //学习进度 属于置顶 未合格（合格） 合格（不合格） 等
    public String allCompleteRatio; //全部完成比率

}
