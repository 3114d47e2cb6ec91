/*
 * Serializable record of strings, an int status and a PracticalIconBean list that starts empty;
 * status reads 0 until set.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PracticalBean implements Serializable {
    public String title;
    public String introduction;
    public String desc;
    public String targetId;
    public String from_type;
    public String asset;
    public int status;
    public ArrayList<PracticalIconBean> iconList = new ArrayList<>();
}
