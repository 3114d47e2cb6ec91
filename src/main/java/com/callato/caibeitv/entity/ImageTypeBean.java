/*
 * Keeps a list of image entries on top of BaseTypeItemBean. The list starts as an empty list
 * rather than null, and each entry gets all four of its values from one constructor call.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Images of a content item, each with a thumbnail and its original size.
 */
public class ImageTypeBean extends BaseTypeItemBean {
    public ArrayList<ImageTypeItemBean> imageList = new ArrayList<>();

    /**
     * Static nested class, so entries can be created without an ImageTypeBean; it implements
     * Serializable on its own.
     */
    public static class ImageTypeItemBean implements Serializable {
        public String original;
        public String thumb;
        /**
         * Width and height are unchecked ints, so zero or negative sizes are stored as given.
         */
        public int originalWidth;
        public int originalHeight;

        public ImageTypeItemBean(String original, String thumb, int originalWidth, int originalHeight) {
            this.original = original;
            this.thumb = thumb;
            this.originalWidth = originalWidth;
            this.originalHeight = originalHeight;
        }
    }
}
