/*
 * Pairs a kbId with a LibraryDynamicListBean list that starts empty rather than null.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LibraryDynamicBean implements Serializable {
    public String kbId;
    public ArrayList<LibraryDynamicListBean> data = new ArrayList<>();
}
