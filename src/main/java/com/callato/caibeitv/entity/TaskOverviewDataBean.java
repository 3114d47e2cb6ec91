/*
 * Holds three summary numbers for a task list, each read and written through a plain accessor.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TaskOverviewDataBean implements Serializable {

    /**
     * complete_count : 0
     * complete_ratio : 0
     * unfinished_count : 1
     */

    private int complete_count;
    /**
     * Nothing here derives complete_ratio from complete_count and unfinished_count, so the three
     * values are only as consistent as whatever set them.
     */
    private int complete_ratio;
    private int unfinished_count;

    public int getComplete_count() {
        return complete_count;
    }

    public int getComplete_ratio() {
        return complete_ratio;
    }

    public int getUnfinished_count() {
        return unfinished_count;
    }

    public void setComplete_count(int complete_count) {
        this.complete_count = complete_count;
    }

    public void setComplete_ratio(int complete_ratio) {
        this.complete_ratio = complete_ratio;
    }

    public void setUnfinished_count(int unfinished_count) {
        this.unfinished_count = unfinished_count;
    }
}
