/*
 * Adds four public strings, two ids, an id and a title, to BaseTypeItemBean, with no accessors.
 */
package com.callato.caibeitv.entity;


public class LibCardTypeBean extends BaseTypeItemBean {
    public String kb_id;
    public String chapter_id;
    public String id;
    public String title;
}
