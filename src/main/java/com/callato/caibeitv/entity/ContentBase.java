/*
 * Holds a type string and a content string on top of BaseTypeItemBean, both set by its only
 * constructor.
 */
package com.callato.caibeitv.entity;


public class ContentBase extends BaseTypeItemBean {
    public String type;
    public String content;

    public ContentBase(String type, String content) {
        this.type = type;
        this.content = content;
    }
}
