/*
 * Six public string fields with no accessors; every value is null until assigned.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class DiscoverMajorBean implements Serializable {
    public String id;
    public String title;
    public String sub_Title;
    public String back_image_url;
    public String back_image_url_thumb;
    public String url;
}
