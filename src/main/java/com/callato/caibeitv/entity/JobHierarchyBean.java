package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A level of a station's job hierarchy.
 */
public class JobHierarchyBean implements Serializable {
    /**
     * Only the title of the level is kept.
     */
    public String title;
}
