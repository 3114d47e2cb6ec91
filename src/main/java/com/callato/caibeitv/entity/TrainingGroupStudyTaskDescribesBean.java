package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Serializable line of description: an icon, a text and the text's colour as a string, each a
 * public field with a plain getter and setter.
 */
public class TrainingGroupStudyTaskDescribesBean implements Serializable {
    public String icon;
    public String text;
    public String text_color;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }
}
