/*
 * Serializable description of one control in a task's steps: an int type and sort, label, text and
 * describe strings, image and voice string lists, and an int vdisable switch. It has the same
 * fields as TaskDetailsContentBean but is a separate class, so a change to one is not seen by the
 * other.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskControlBean implements Serializable {

    /**
     * type : 1
     * sort : 1
     * label : 文本应用
     * text :
     * describe : 文字字数在0-1000之间
     */
    //1:文本，2:图片，3:语音，4:自定义
    private int type;
    /**
     * An int here, while TaskContentBean keeps sort as a String in the pipe-joined form noted
     * there.
     */
    private int sort;
    //标题
    private String label;
    private String text;
    private String describe;
    //图片数组
    private ArrayList<String> images;
    //语音数组
    private ArrayList<String> voices;
    //是否屏蔽文件上传功能  1屏蔽  0开启
    private int vdisable;

    //是否屏蔽文件上传功能
    public int getVdisable() {
        return vdisable;
    }

    /**
     * Any int is accepted; nothing here limits it to the two values named in the field comment.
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
