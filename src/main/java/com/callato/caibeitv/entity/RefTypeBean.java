/*
 * A BaseTypeItemBean variant holding one content string, which its constructor stores as given.
 */
package com.callato.caibeitv.entity;


public class RefTypeBean extends BaseTypeItemBean {
    public String content;

    public RefTypeBean(String content) {
        this.content = content;
    }
}
