/*
 * Serializable record of one answer. Only answer starts null; the other strings default to empty
 * and answers to an empty list.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerListBean implements Serializable {
    public boolean isRight;
    public String answerId = "";
    public String answer;
    public List<Integer> answers = new ArrayList<>();
    public String answer_picture = "";
    public String score = "";
    public boolean isRead = false;
}
