/*
 * Six public strings and an int punch that reads 0 until set, with no accessors.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class SignUpShareBean implements Serializable {
    public String cover;
    public String image;
    public String logo;
    public String date;
    public String qr;
    public String day;
    public int punch;
}
