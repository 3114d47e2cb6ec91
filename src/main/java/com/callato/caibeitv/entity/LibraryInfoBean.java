/*
 * Serializable holder that its constructor fills in one step from time, author and introduce
 * strings and a ChaptersModel list.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LibraryInfoBean implements Serializable {
    public String time;
    public String author;
    public String introduce;
    public ArrayList<ChaptersModel> nodeList;

    /**
     * Stores the list reference itself, so later changes to the caller's list show through
     * nodeList.
     */
    public LibraryInfoBean(String time, String author, String introduce, ArrayList<ChaptersModel> nodeList) {
        this.time = time;
        this.author = author;
        this.introduce = introduce;
        this.nodeList = nodeList;
    }
}
