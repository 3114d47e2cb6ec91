package com.callato.caibeitv.entity;

import java.io.Serializable;

public class LibraryDynamicListBean implements Serializable {
    public String userId;
    public String name;
    public String avatarThumb;
    public String time;
    public String dynamicName;
    public String dynamicTitle;
}
