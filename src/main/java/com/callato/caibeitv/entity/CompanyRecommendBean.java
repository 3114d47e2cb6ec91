/*
 * Holds one recommended category: id, name, icon, two flags, and a CourseBean list that starts
 * empty rather than null.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐模块
 */
public class CompanyRecommendBean {
    public String categoryId;
    public String categoryName;
    public String categoryIco;
    public boolean isRecommend;//是否是最热点的
    public boolean hascChild;//是否有子类目
    public List<CourseBean> courseBeanList = new ArrayList<>();
}
