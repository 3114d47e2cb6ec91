/*
 * Serializable record of cover, title, price and link strings plus an int punch; cover, title,
 * price and punch have plain getters and setters.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class SelectSignUpCourseBean implements Serializable {
    public String cover;
    public String title;
    /**
     * Price stays a string, so no rounding or currency logic applies here.
     */
    public String price;
    public String link;
    /**
     * Reads 0 until set.
     */
    public int punch;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPunch() {
        return punch;
    }

    public void setPunch(int punch) {
        this.punch = punch;
    }
}
