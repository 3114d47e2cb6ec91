/*
 * A BaseTypeItemBean variant whose constructor stores one content string as given.
 */
package com.callato.caibeitv.entity;


public class PreTypeBean extends BaseTypeItemBean {
    public String content;

    public PreTypeBean(String content) {
        this.content = content;
    }
}
