package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The latest comments of a library, as shown on its home page.
 */
public class LibraryCommentBean implements Serializable {
    public String kbId;
    public String title;
    public ArrayList<KbComment> listData;

    public LibraryCommentBean(String kbId, String title, ArrayList<KbComment> listData) {
        this.kbId = kbId;
        this.title = title;
        // Stores the given list itself rather than a copy, so later changes to that list show
        // here; a null list stays null.
        this.listData = listData;
    }
}
