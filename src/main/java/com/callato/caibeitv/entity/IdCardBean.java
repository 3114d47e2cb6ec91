/*
 * Stores nine string fields, each with a pass-through getter and setter. No value is validated,
 * formatted or cross-checked, so for example birth and num are never compared, and an empty or
 * null field is kept as it is.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * What the OCR read from an identity card.
 */
public class IdCardBean implements Serializable {
    public String name;
    /**
     * num is a String, so leading zeros or letters in the number survive unchanged.
     */
    public String num;
    public String address;
    /**
     * birth, startDate and endDate are plain strings in whatever format they were set with;
     * nothing here parses them or checks that endDate follows startDate.
     */
    public String birth;
    public String nationality;
    public String sex;
    public String startDate;
    public String endDate;
    /**
     * issue is stored as given, like every other field here.
     */
    public String issue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }
}
