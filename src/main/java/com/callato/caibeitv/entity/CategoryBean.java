/*
 * Serializable category tree node. Each category keeps its child categories in a list that starts
 * empty, plus an icon, id, name and flags.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryBean implements Serializable {
    public List<CategoryBean> categoryBeanList = new ArrayList<CategoryBean>();
    public String categoryIco;
    public String categoryId;
    public String categoryName;
    public String count;//更新数量描述
    public boolean isRecommend;
    public boolean is_select;//是否被选择
}
