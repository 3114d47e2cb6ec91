/*
 * Forms a category tree: each node lists its children in items, which starts empty, and keeps two
 * independent boolean marks that default to false.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;

/**
 * 创建课程的分类标签CategoryBean
 */

public class MakeCourseCategoryBean {

    public ArrayList<MakeCourseCategoryBean> items = new ArrayList<>();

    public String categoryId;
    public String name;
    public String parentId;
    public boolean isSelect;//是否对勾
    public boolean isCheck;//是否选中
}
