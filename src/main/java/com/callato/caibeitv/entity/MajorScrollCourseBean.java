/*
 * Groups a directory's id, title, course count and display mode with its course list, which starts
 * empty rather than null.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;

public class MajorScrollCourseBean extends BaseMajorBean {
    //对应的参数
    public String directoryId;//目录id
    public String directoryTitle;//目录标题
    public int courseCount;
    public int displayMode;//uiType(展示模式)
    public ArrayList<MajorCourseBean> majorCourseBeans = new ArrayList<>();//详情
}
