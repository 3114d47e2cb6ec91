/*
 * Holds one node of a classification tree as string fields plus a list of child nodes of the same
 * type, so a whole tree hangs off one root through _items. Every scalar field is a String with a
 * plain getter and setter, including number-like values such as course_count, level and sort, so
 * callers parse them themselves. Instances are Serializable and can be copied with clone.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable lets a node, and through _items its subtree, be written out as long as every child
 * in the list is serializable too. Cloneable is what lets clone below call Object.clone without it
 * throwing.
 */
public class CourseClassifyBean implements Serializable,Cloneable {
    private String c_category_id;
    private String company_groups;
    private String course_count;
    private String icon;
    private String label;
    private String level;
    private String link;
    private String name;
    private String owner;
    private String owner_type;
    private String parent;
    private String recommended;
    private String sort;

    /**
     * Children of this node; it stays null until set_items is called, so callers must check it
     * before iterating.
     */
    private ArrayList<CourseClassifyBean> _items;

    public String getC_category_id() {
        return this.c_category_id;
    }

    public String getCompany_groups() {
        return this.company_groups;
    }

    public String getCourse_count() {
        return this.course_count;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getLabel() {
        return this.label;
    }

    public String getLevel() {
        return this.level;
    }

    public String getLink() {
        return this.link;
    }

    public String getName() {
        return this.name;
    }

    public String getOwner() {
        return this.owner;
    }

    public String getOwner_type() {
        return this.owner_type;
    }

    public String getParent() {
        return this.parent;
    }

    public String getRecommended() {
        return this.recommended;
    }

    public String getSort() {
        return this.sort;
    }

    public ArrayList<CourseClassifyBean> get_items() {
        return this._items;
    }

    public void setC_category_id(String c_category_id) {
        this.c_category_id = c_category_id;
    }

    public void setCompany_groups(String company_groups) {
        this.company_groups = company_groups;
    }

    public void setCourse_count(String course_count) {
        this.course_count = course_count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwner_type(String owner_type) {
        this.owner_type = owner_type;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setRecommended(String recommended) {
        this.recommended = recommended;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list show through
     * get_items.
     */
    public void set_items(ArrayList<CourseClassifyBean> _items) {
        this._items = _items;
    }
    
    /**
     * Returns a field-by-field copy made by Object.clone, so the copy shares the Strings and the
     * _items reference: adding or removing a child on the copy's list changes the original's list
     * too. The declared CloneNotSupportedException cannot arise while the class implements
     * Cloneable, but callers must still handle it.
     */
    @Override
    public CourseClassifyBean clone() throws CloneNotSupportedException {
    	  return (CourseClassifyBean)super.clone();  
    }
}
