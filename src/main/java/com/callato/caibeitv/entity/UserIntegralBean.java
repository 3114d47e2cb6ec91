/*
 * Holds an enable int, the h5IntegralUr string and a points value kept as a String, with plain
 * accessors and no checks.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class UserIntegralBean implements Serializable{

    private int enable;
    private String h5IntegralUr;
    /**
     * Kept as text, so a caller that needs a number must convert it itself.
     */
    private String points;

    public int getEnable() {
        return enable;
    }

    public String getH5IntegralUr() {
        return h5IntegralUr;
    }

    public String getPoints() {
        return points;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setH5IntegralUr(String h5IntegralUr) {
        this.h5IntegralUr = h5IntegralUr;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
