package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of exam records.
 */
public class ExamRecordResponse implements Serializable {
    /**
     * Null until set, since no empty list is created here; check before iterating.
     */
    public ArrayList<ExamRecordBean> recordList;
}
