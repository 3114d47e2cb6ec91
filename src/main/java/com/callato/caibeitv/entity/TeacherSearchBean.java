/*
 * Pairs one TeacherSearchDataBean with a list of keyword strings.
 */
package com.callato.caibeitv.entity;

import java.util.List;

/**
 * Unlike TeacherDetailBean, this class does not implement Serializable.
 */
public class TeacherSearchBean {
    private TeacherSearchDataBean data;
    private List<String> keywords;

    public TeacherSearchDataBean getData() {
        return data;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setData(TeacherSearchDataBean data) {
        this.data = data;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
}
