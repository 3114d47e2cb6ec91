/*
 * Search result holder pairing one StudySearchDataBean in data with a list of keyword strings;
 * both stay null until set, and it is not Serializable.
 */
package com.callato.caibeitv.entity;

import java.util.List;

public class StudySearchBean {

    private StudySearchDataBean data;
    private List<String> keywords;

    public StudySearchDataBean getData() {
        return data;
    }

    public void setData(StudySearchDataBean data) {
        this.data = data;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
}
