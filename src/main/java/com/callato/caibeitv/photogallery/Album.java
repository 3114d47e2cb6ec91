/*
 * Holds one image group for the gallery: a display name, its image count, its images and a
 * thumbnail path. The loader builds one per folder and one combined group, always passing the
 * list's own size as the count.
 */
package com.callato.caibeitv.photogallery;

import java.util.ArrayList;
import java.util.List;

public class Album {
    /**
     * 文件夹名称
     */
    public String folderName;

    /**
     * 图片数量
     */
    public int count;

    /**
     * 每组图片
     */
    public List<ImageBean> images = new ArrayList<>();

    /**
     * 缩略图路径
     */
    public String thumbnail;

    @Override
    public String toString() {
        return "AlbumBean [folderName=" + folderName + ", count=" + count + ", sets=" + images + ", thumbnail=" + thumbnail + "]";
    }

    public Album(String name, int count, List<ImageBean> items, String thumbnail) {
        super();
        this.folderName = name;
        this.count = count;
        this.images = items;
        this.thumbnail = thumbnail;
    }

    public Album() {
    }
}
