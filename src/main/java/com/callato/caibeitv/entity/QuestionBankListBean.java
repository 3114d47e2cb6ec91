/*
 * Describes one question in a set: ids, text, image, score, status, type, option entries, chosen
 * answers, and display and answer switches. All fields are public. The three lists start empty, so
 * callers can add to them without a null check.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionBankListBean implements Serializable {
    /**
     * 当前试题Id
     */
    public String   questionId;
    /**
     * 当前试题题目
     */
    public String   questionTitle;
    /**
     * Null until assigned, unlike the list fields, which start empty.
     */
    public String   questionImg;
    /**
     * 当前试题分数
     */
    public String   score;
    /**
     * 状态 0为未答，1为已答
     */
    public int      statue                      = 0;
    /**
     * 当前试题类型
     */
    public int      questionType;
    /**
     * 当前试题答案列表
     */
    public List<QuestionBean> data                = new ArrayList<>();
    /**
     * Holds Integer values and starts as an empty list. The class does not check them against data
     * or answers_option_count.
     */
    public List<Integer>      answers             = new ArrayList<>();
    /**
     * A separate list of Strings from answers, also starting empty. Filling one does not touch the
     * other.
     */
    public List<String>       answers_fill        = new ArrayList<>();
    /**
     * 是否是富文本；
     */
    public boolean  is_rich_text;
    /**
     * 是否需要答案才能交卷
     */
    public boolean  mustAnswer;
    /**
     * An int that reads 0 until assigned.
     */
    public int      answers_option_count;
    /**
     * 是否显示答案
     */
    public boolean  isShowAnswer;
    /**
     * Null until assigned.
     */
    public String   parse; //题目解析
}
