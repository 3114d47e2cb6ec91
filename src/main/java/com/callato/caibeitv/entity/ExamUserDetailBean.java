/*
 * Gathers one student's exam detail: public strings, several with a matching color string, plus
 * lists of cheat entries, exception maps and departments, and boolean flags. The three lists start
 * empty rather than null.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ExamUserDetailBean implements Serializable {
    // 本次考试信息
    public String status, statusColor, duration, startDate, submitDate, qualified, qualifiedColor, cheat, cheatColor, exception, exceptionColor, score, scoreColor;
    public ArrayList<ExamCheatBean> cheatBeans = new ArrayList<>();
    /**
     * Each map in this list is one exception entry mapping string keys to string values.
     */
    public ArrayList<HashMap<String, String>> exceptionMap = new ArrayList<>();

    // 学生基础信息
    public String userName, mobile;
    // 用来记录部门
    public ArrayList<String> departments = new ArrayList<>();
    public String avatar, avatarThumb;
    public boolean isReadDetail;
    public boolean isExamination;

    public boolean isCheat,isException;
}
