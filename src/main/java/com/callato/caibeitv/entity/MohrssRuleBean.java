package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A check rule of a learning project: at time (seconds) the check of this type runs.
 */
public class MohrssRuleBean implements Serializable {
    public int index;
    public int type;
    /**
     * An int, so a missing value leaves 0. By the rule above, that is a check at second 0.
     */
    public int time;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
