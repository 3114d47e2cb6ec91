package com.callato.caibeitv.entity;

import java.util.ArrayList;

/**
 * Content item holding a list of videos, which starts empty rather than null.
 */
public class VideoTypeBean extends BaseTypeItemBean {
    public ArrayList<VideoTypeItemBean> videoList = new ArrayList<>();
}
