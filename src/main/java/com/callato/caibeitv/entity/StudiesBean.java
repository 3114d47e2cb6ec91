/*
 * Carries a project's text fields, price and label strings and three boolean flags; every field is
 * public and has a getter and setter that read or write it directly.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A learning project in the project lists.
 */
public class StudiesBean implements Serializable {
    public String id;
    public String name;
    public String introduction;
    /**
     * The count is kept as text; no parsing happens here.
     */
    public String join_num;
    public String cover;
    public String cover_thumb;
    public String label_title;
    /**
     * The colour is a string, taken as given with no format check.
     */
    public String label_color;
    /**
     * Price text sits apart from is_free and isShowPrice, and nothing here keeps them consistent
     * with each other.
     */
    public String price;
    public boolean must_learn;
    public boolean is_free;
    public boolean isShowPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getJoin_num() {
        return join_num;
    }

    public void setJoin_num(String join_num) {
        this.join_num = join_num;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public void setCover_thumb(String cover_thumb) {
        this.cover_thumb = cover_thumb;
    }

    public String getLabel_title() {
        return label_title;
    }

    public void setLabel_title(String label_title) {
        this.label_title = label_title;
    }

    public String getLabel_color() {
        return label_color;
    }

    public void setLabel_color(String label_color) {
        this.label_color = label_color;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * A boolean getter with the get prefix rather than is.
     */
    public boolean getMust_learn() {
        return must_learn;
    }

    public void setMust_learn(boolean must_learn) {
        this.must_learn = must_learn;
    }

    /**
     * The accessors are named is_free and set_free, after the field itself.
     */
    public boolean is_free() {
        return is_free;
    }

    public void set_free(boolean is_free) {
        this.is_free = is_free;
    }

    /**
     * The accessor shares the field's name, which Java allows because fields and methods live in
     * separate namespaces.
     */
    public boolean isShowPrice() {
        return isShowPrice;
    }

    public void setShowPrice(boolean isShowPrice) {
        this.isShowPrice = isShowPrice;
    }
}
