/*
 * Describes one question set. It covers ids, timing, type, result and retake switches, teacher
 * details, and the list of QuestionBankListBean questions. All fields are public and assigned
 * directly. Only main_type, is_visible and questionList start with values other than Java's
 * defaults.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable without a serialVersionUID, so changing its fields changes the derived id and
 * breaks reading older serialized data.
 */
public class QuestionBankBean implements Serializable {
    public String               collectionId;
    public String               examiId;
    public String               classId;
    public String               title;
    /**
     * 套卷总考试时长 单位为秒
     */
    public long                 duration;
    /**
     * 套卷类型 0刷题 1考试
     */
    public int                  type;
    /**
     * (true 显示结果, false 不显示结果)
     */
    public boolean              isShowResult;
    /**
     * (true 可重考, false 不可重考)
     */
    public boolean isRetake;
    /**
     * (true 已完成, false 未完成)
     */
    public boolean              isComplete;
    /**
     * 描述
     */
    public String               desc;
    /**
     * 标识(判断不同入口)
     */
    public int                   main_type              = 1;
    /**
     * 是否显示排行榜(考后测评)(对排名排序算法无任何影响)
     */
    public boolean                  is_ranking_list_visible;
    /**
     * 是否按照公式出成绩(考后测评)
     */
    public boolean                  is_rank_visible;
    /**
     * 是否显示
     */
    public boolean                  is_visible              = true;
    /**
     * 考后测评部分
     * 是否按照公式出成绩(考后测评)
     */
    public boolean                  is_multiple_choice_score;
    /**
     * 是否是短时测试
     */
    public boolean                  is_short_duration;
    /**
     * 作业id
     * 注：webapi_mobile_app_library_get_for_other接口才返回
     */
    public String               key;
    /**
     * 短时试题时长(考后测评)，单位秒
     */
    public int                  short_duration;
    /**
     * 提交试卷
     */
    public AnswerBean answerBean;
    /**
     * A String like the other ids here, null until assigned.
     */
    public String   teacherId;
    /**
     * 提交试卷是否需要拍照 true 允许拍照提交
     */
    public boolean  takePhotoEnable;
    
    /**
     * 试卷题目列表
     */
    public List<QuestionBankListBean> questionList            = new ArrayList<>();
    /**
     * 是否集课项目测试题
     */
    public boolean                    isProject               = false;
    /**
     * 剩余重考次数 0 为不可继续 >0 可以重考
     */
    public int     remain_retake_count;
    /**
     * teacherName and the fields below are independent Strings. None is built from teacherId.
     */
    public String  teacherName;
    public String  teacherAvatar;     //教师头像
    public String  teacherAvatarThumb;//教师头像缩略图
    public String  teacherFrom;
    /**
     * 用户已刷题、考试多少时间
     */
    public int     user_use_time;
    /**
     * 考后测评 成绩获得方式标题
     */
    public String score_type_title;
}
