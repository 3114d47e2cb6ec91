/*
 * Serializable bean with the same fields and accessors as TaskControlBean: an int type and sort,
 * label, text and describe strings, image and voice string lists, and an int vdisable. The two are
 * unrelated types, so one cannot be assigned to the other, and a change to one must be repeated by
 * hand in the other.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskDetailsContentBean implements Serializable {
    /**
     * type : 1
     * sort : 1
     * label : 文本应用
     * text :
     * describe : 文字字数在0-1000之间
     */

    private int type;
    private int sort;
    private String label;
    private String text;
    private String describe;
    /**
     * Lists are stored and returned by reference and stay null until set.
     */
    private ArrayList<String> images;
    private ArrayList<String> voices;
    //是否屏蔽文件上传功能  1屏蔽  0开启
    private int vdisable;

    //是否屏蔽文件上传功能
    public int getVdisable() {
        return vdisable;
    }

    /**
     * Accepts any int; the two values in the field comment are not enforced.
     */
    public void setVdisable(int vdisable) {
        this.vdisable = vdisable;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<String> getVoices() {
        return voices;
    }

    public void setVoices(ArrayList<String> voices) {
        this.voices = voices;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
