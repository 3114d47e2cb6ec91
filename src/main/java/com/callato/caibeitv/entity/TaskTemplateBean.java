/*
 * Describes one task template: its id, display text and icon, type, two limits, an examination
 * value and the list of form controls it uses. TaskTemplateDataBean holds a page of these. Each
 * accessor only stores or returns its value.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 模板的详情
 */

public class TaskTemplateBean implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String desc;
    /**
     * This field has the same name and int type as TaskFinishBean's template_type, and neither
     * class checks its range.
     */
    private int template_type;
    /**
     * max_img and max_str are stored limits only, and no code in this class applies them to any
     * content.
     */
    private int max_img;
    private int max_str;
    /**
     * An int rather than a boolean, so a value that was never set reads as 0.
     */
    private int examination;
    /**
     * controls keeps the order it was given in. Each control also carries its own sort value, but
     * nothing here reorders the list by it.
     */
    private ArrayList<TaskTemplateControlsBean> controls;

    public ArrayList<TaskTemplateControlsBean> getControls() {
        return controls;
    }

    public String getDesc() {
        return desc;
    }

    public int getExamination() {
        return examination;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getMax_img() {
        return max_img;
    }

    public int getMax_str() {
        return max_str;
    }

    public String getName() {
        return name;
    }

    public int getTemplate_type() {
        return template_type;
    }

    public void setControls(ArrayList<TaskTemplateControlsBean> controls) {
        this.controls = controls;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExamination(int examination) {
        this.examination = examination;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMax_img(int max_img) {
        this.max_img = max_img;
    }

    public void setMax_str(int max_str) {
        this.max_str = max_str;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTemplate_type(int template_type) {
        this.template_type = template_type;
    }
}
