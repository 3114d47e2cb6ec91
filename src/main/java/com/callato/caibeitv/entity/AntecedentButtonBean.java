/*
 * Serializable style and label for a recommendation slot's button: background colour, text colour
 * and value. Each is a string that stays null until its setter is called.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class AntecedentButtonBean implements Serializable {
    private String bcolor;// 背景颜色
    private String color;// 颜色
    private String value;// 按钮值

    public String getBcolor() {
        return bcolor;
    }

    public String getColor() {
        return color;
    }

    public String getValue() {
        return value;
    }

    public void setBcolor(String bcolor) {
        this.bcolor = bcolor;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
