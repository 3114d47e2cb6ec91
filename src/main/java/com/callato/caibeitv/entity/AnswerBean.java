/*
 * Serializable holder for a quiz or exam result: the record for each answer, counts of right and
 * wrong answers, scoring and pass flags, and the display items for the results page.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerBean implements Serializable {
    public List<AnswerListBean> answerList = new ArrayList<>();
    public int score;
    public int right;
    public int wrong;
    public boolean isUseRate;
    public boolean is_invalid_paper;
    public float totalScore;
    public String qualified_rate;
    public String qualifiedScore;
    public boolean isQualified;
    public boolean has_test;
    public boolean isReader;
    public boolean isException;
    /**
     * Boxed Long, so it is null until assigned.
     */
    public Long duration;
    public boolean isShowScore;
    public ArrayList<AnswerResultsDisplayItemsBean> resultsDisplayItems = new ArrayList<AnswerResultsDisplayItemsBean>();
}
