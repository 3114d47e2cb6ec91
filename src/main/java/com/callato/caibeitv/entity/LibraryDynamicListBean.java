/*
 * Serializable record of string fields plus one string list, dynamicName, which has no initializer
 * and starts null.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LibraryDynamicListBean implements Serializable {
    public String userId;
    public String name;
    public String avatarThumb;
    public String time;
    public ArrayList<String> dynamicName;
    public String dynamicTitle;
}
