package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Summary of one question for the results screen. duration is a boxed Long and may be null.
 */
public class AnswerResultsDisplayItemsBean implements Serializable {

    public int status;// 答题后的状态，可以是正确，错误或者等待批阅

    public boolean isExam;// 是否是考试题

    public boolean isReader;// 是否是浏览题

    public boolean isException;// 是否是异常

    public boolean isQualified;// 是否是及格

    public int type;// 题型

    public float score;// 分数

    public Long duration;// 耗时

}
