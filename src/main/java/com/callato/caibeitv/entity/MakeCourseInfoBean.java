/*
 * Collects the first step of course creation. Both category lists start empty, courseId starts as
 * an empty string rather than null, and isShare and isPush default to false.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 创建课程,第一步
 */

public class MakeCourseInfoBean implements Serializable {

    public ArrayList<String> categorieIds = new ArrayList<>();//选中标签ID
    public ArrayList<String> categorieNames = new ArrayList<>();
    //课程状态
    public String courseId = "";
    public String title;//课程标题
    public String cover;//封面图片
    public String coverThumb;//封面缩略图
    public String introduction;//课程介绍

    public String categorieId;//课程分类ID
    public boolean isShare, isPush;//是否开放分享  是否推荐
}
