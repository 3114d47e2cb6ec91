/*
 * Holds one answer option or subjective-answer setting as public fields. These cover text, images,
 * length limits with their display strings, and several booleans that all start false.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Instances sit in QuestionBankListBean.data, so they need to be Serializable for that list to
 * serialize.
 */
public class QuestionBean implements Serializable {
    /**
     * Null until assigned, like image_url below.
     */
    public String answer_picture; // 图片答案
    /**
     * An int id, unlike the String ids used in QuestionBankListBean.
     */
    public int    id;
    /**
     * 主观题
     * 答案类型 ，1代表数字，2代表短语，3,代表段落
     */
    public int    type;
    /**
     * 问题内容
     */
    public String questionTxt;
    /**
     * 选择题答案
     */
    public String answer;
    /**
     * 主观题开始长度(主观题最小长度)
     */
    public int    start;
    /**
     * 主观题最大长度
     */
    public int    end;
    /**
     * 主观题开始答案描述(主观题答案最少个字)
     */
    public String minStr;
    /**
     * 主观题最大答案描述(主观题答案最多个字)
     */
    public String maxStr;
    /**
     * 答案是否对错
     */
    public boolean isRight;
    /**
     * 是否是我选择的
     */
    public boolean isChoice;
    /**
     * 是否是我选中的
     */
    public boolean isSelected;
    /**
     * 是否学员提交错误答案
     */
    public boolean isError;
    /**
     * Set independently of answer_picture.
     */
    public String  image_url; //图片url
    /**
     * A plain array that stays null until assigned, unlike the lists in QuestionBankListBean that
     * start empty.
     */
    public String[] answerList;
}
