package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TeacherBean implements Serializable {
    public String name;
    public String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
