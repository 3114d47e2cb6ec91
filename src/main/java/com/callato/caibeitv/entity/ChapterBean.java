/*
 * One chapter, its pages and its total page count.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.LinkedList;

public class ChapterBean implements Serializable {
    public String id;
    public String kb;
    public String title;
    public int totalPage;
    /**
     * The pages in order; the list starts empty, never null.
     */
    public LinkedList<PageBean> list = new LinkedList<>();
}
