package com.callato.caibeitv.photogallery;

import java.io.Serializable;

/**
 * A picked image: its album (parent folder name), size in bytes, file name, path, media id and
 * whether it is ticked.
 */
public class ImageBean implements Serializable {
    /**
     * Serializable so a list of these can travel as an Intent extra. With no equals override, two
     * beans match only when they are the same object.
     */
    public String parentName;
    public long size;
    public String displayName;
    public String path;
    public int id;
    public boolean isChecked;

    public ImageBean() {
    }

    public ImageBean(String parentName, long size, String displayName, String path, int id, boolean isChecked) {
        this.parentName = parentName;
        this.size = size;
        this.displayName = displayName;
        this.path = path;
        this.id = id;
        this.isChecked = isChecked;
    }
}
