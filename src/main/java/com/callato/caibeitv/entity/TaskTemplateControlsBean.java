/*
 * Describes one control of a task template: a label, an int type, a disable value, a sort position
 * and a description.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TaskTemplateControlsBean implements Serializable {

    /**
     * label : 开始时间
     * type : 20
     * disable : 1
     * sort : 0
     * describe :
     */

    private String label;
    /**
     * type and disable are plain ints whose values are never checked here, so any number passes
     * through unchanged.
     */
    private int type;
    private int disable;
    /**
     * sort is only stored, and no code in this class orders controls by it.
     */
    private int sort;
    private String describe;

    public String getDescribe() {
        return describe;
    }

    public int getDisable() {
        return disable;
    }

    public String getLabel() {
        return label;
    }

    public int getSort() {
        return sort;
    }

    public int getType() {
        return type;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }
}
