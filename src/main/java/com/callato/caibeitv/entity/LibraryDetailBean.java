/*
 * Holds a library's detail fields, its chapter list and three nested beans for comments, dynamics
 * and contributions. Only collection, mustLean and _liked have accessors, and _liked has a getter
 * but no setter, so it is written through the public field.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A library (knowledge base) with what its detail page shows.
 */
public class LibraryDetailBean implements Serializable {
    public String id;
    public String title;
    public String introduce;
    public String avatar;
    public String avatar_thumb;
    public String author;
    /**
     * time and timeStr are separate strings; neither is derived from the other.
     */
    public String time;
    public String timeStr;
    public String link;
    /**
     * The four counts are ints that are 0 when unset and are not kept in step with nodeList or the
     * nested beans.
     */
    public int kdTotal;
    public int browseTotal;
    public int commentTotal;
    public int like_total;
    public boolean collection;
    public boolean _liked;
    public boolean can_comment;
    public boolean hide_bottom;
    public boolean hide_overview;
    public boolean mustLean;
    /**
     * nodeList starts as an empty list, while the three nested beans stay null until assigned.
     */
    public ArrayList<ChaptersModel> nodeList = new ArrayList<>();
    public LibraryCommentBean commentBean;
    public LibraryDynamicBean dynamicBean;
    public LibraryContributionBean contributionBean;

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public boolean get_liked() {
        return _liked;
    }

    public boolean isMustLean() {
        return mustLean;
    }

    public void setMustLean(boolean mustLean) {
        this.mustLean = mustLean;
    }
}
