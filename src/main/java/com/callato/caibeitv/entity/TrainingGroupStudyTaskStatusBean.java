/*
 * Holds a task status as a type, a text, two colour strings and an is_show int, with plain
 * accessors and no parsing.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TrainingGroupStudyTaskStatusBean implements Serializable {

    private String type;
    private String text;
    /**
     * Colours stay raw strings; nothing here parses them or checks their format.
     */
    private String text_color;
    private String bg_color;
    /**
     * An int rather than a boolean, so any value can be stored; it is 0 until set.
     */
    private int is_show;

    public String getBg_color() {
        return bg_color;
    }

    public int getIs_show() {
        return is_show;
    }

    public String getText() {
        return text;
    }

    public String getText_color() {
        return text_color;
    }

    public String getType() {
        return type;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public void setType(String type) {
        this.type = type;
    }

}
