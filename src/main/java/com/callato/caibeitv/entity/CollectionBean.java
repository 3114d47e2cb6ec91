/*
 * The lists hold ready beans for each kind of collected item.
 */
package com.callato.caibeitv.entity;

import com.callato.caibeitv.database.model.CourseInfoBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's collections, by kind.
 */
public class CollectionBean implements Serializable {
    /**
     * All four lists start null until they are filled.
     */
    public ArrayList<CourseInfoBean> courseList;
    public ArrayList<ArticleBean> articleList;
    public ArrayList<ColumnBean> columnList;
    public ArrayList<LibSearchBean> libraryList;
}
