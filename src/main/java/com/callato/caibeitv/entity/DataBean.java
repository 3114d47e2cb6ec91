/*
 * Wraps a generic payload in which the lists categories, courses, items and list and the single
 * item all share the element type T chosen by the caller. They sit next to fixed fields such as
 * count, page, total_credit and amount. Which lists get filled depends on whoever sets them, and
 * unset lists stay null. An instance can be serialized only if its T elements are serializable.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * T is bound once per instance, so a DataBean<X> holds X in every list and in item; two element
 * types need two instances.
 */
public class DataBean<T> implements Serializable {
    private DataAmountBean amount;
    private ArrayList<T> categories;
    private String count;
    private ArrayList<T> courses;
    private String curCategorieName;
    private T item;
    private ArrayList<T> items;
    private ArrayList<T> list;
    /**
     * The primitive fields page and can_upload default to 0 and false when never set, while the
     * String and list fields default to null.
     */
    private int page;
    private String total_credit;
    private boolean can_upload;

    public DataAmountBean getAmount() {
        return this.amount;
    }

    public ArrayList<T> getCategories() {
        return this.categories;
    }

    public String getCount() {
        return this.count;
    }

    public ArrayList<T> getCourses() {
        return this.courses;
    }

    public String getCurCategorieName() {
        return this.curCategorieName;
    }

    public T getItem() {
        return this.item;
    }

    public ArrayList<T> getItems() {
        return this.items;
    }

    public ArrayList<T> getList() {
        return this.list;
    }

    public int getPage() {
        return this.page;
    }

    public String getTotal_credit() {
        return this.total_credit;
    }

    public boolean isCan_upload() {
        return this.can_upload;
    }

    public void setAmount(DataAmountBean amount) {
        this.amount = amount;
    }

    public void setCan_upload(boolean can_upload) {
        this.can_upload = can_upload;
    }

    public void setCategories(ArrayList<T> categories) {
        this.categories = categories;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCourses(ArrayList<T> courses) {
        this.courses = courses;
    }

    public void setCurCategorieName(String curCategorieName) {
        this.curCategorieName = curCategorieName;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal_credit(String total_credit) {
        this.total_credit = total_credit;
    }
}
