/*
 * Public-field holder for one splash ad's display flags, time window, image, title and target;
 * being Serializable, whole instances can be serialized.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 *开屏广告
 */
public class SplashADBean implements Serializable {
    public boolean can_skip;  //是否可现实跳过
    public boolean show_ad_tag; //是否显示广告角标
    public long duration;    // 广告持续时长
    public long start_time;
    public long end_time;
    public String image;
    public String type; // jump:广告跳转
    public String title;

    public String id; // web:广告跳转，app:id


}
