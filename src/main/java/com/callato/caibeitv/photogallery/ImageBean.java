package com.callato.caibeitv.photogallery;

import java.io.Serializable;

/**
 * A picked image.
 */
public class ImageBean implements Serializable {
    public String path;
}
