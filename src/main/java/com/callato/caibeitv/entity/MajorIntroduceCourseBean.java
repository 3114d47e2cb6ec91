/*
 * Holds one node of a major's course introduction and can nest child nodes of its own type in
 * mSubList, so one level can carry its sub-items.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;

public class MajorIntroduceCourseBean extends BaseMajorBean {

    /**
     * Starts empty rather than null, so callers can add or iterate children without a null check.
     */
    public ArrayList<MajorIntroduceCourseBean> mSubList = new ArrayList<>();

    //一级和九格专用的属性
    public String cover;
    public String coverThumb;
    public String courseId;
    public String directoryId;
    public String directoryTitle;
    public String title;
    public boolean needLearn;
    public boolean unlocked;
    public String learnStatusLabel;
    public String introduction;
    public int playCount;
    public String number;
    public int displayMode;
    public int courseCount;

    //只适用于九格
    public boolean isFirst;
    public boolean isLast;

    //资料的属性
    public String asset_id="";//资料id如果是资料类的话
    public int sub_type;//子类型
    public String link="";//跳转链接

    public int material_type;//0无内容1视频2音频3文章
}
