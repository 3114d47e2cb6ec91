package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of a library chapter; the cover and back pages carry the library instead of items.
 */
public class PageBean implements Serializable {
    public ArrayList<BaseTypeItemBean> list = new ArrayList<>();
    public int current_page;
    /**
     * The int fields read 0 until set.
     */
    public int cover_statu;
    public int up_next;
    /**
     * Null until set. The class comment puts the library here on cover and back pages.
     */
    public LibraryDetailBean ibrarydetailbean;
    /** A padding page with nothing on it. */
    public boolean isEnmpty;
}
