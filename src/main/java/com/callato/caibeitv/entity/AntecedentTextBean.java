/*
 * A serializable text value with its colour, both kept as strings.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class AntecedentTextBean implements Serializable {
    private String value;
    /**
     * A colour string; it is not parsed or checked here.
     */
    private String color;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
