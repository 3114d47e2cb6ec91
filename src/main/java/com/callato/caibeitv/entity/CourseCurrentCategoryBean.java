/*
 * Holds one name string, reachable directly as a public field or through its getter and setter.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CourseCurrentCategoryBean implements Serializable {
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
