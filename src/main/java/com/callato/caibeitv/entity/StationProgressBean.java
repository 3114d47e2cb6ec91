/*
 * Two stored ints, complete and count; nothing checks that complete stays at or below count, and
 * neither is computed here.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class StationProgressBean implements Serializable {
    private int complete;
    private int count;

    public int getComplete() {
        return complete;
    }

    public int getCount() {
        return count;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
