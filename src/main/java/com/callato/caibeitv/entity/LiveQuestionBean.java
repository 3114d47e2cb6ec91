/*
 * Serializable live question record. zanNum and price are kept as strings, and isZan and
 * questionType sit alongside them.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class LiveQuestionBean implements Serializable {
    public String headUrl;
    public String name;
    public String questionId;
    public String questionTxt;
    public String zanNum;
    public String price;
    public int questionType;
    public boolean isZan;
}
