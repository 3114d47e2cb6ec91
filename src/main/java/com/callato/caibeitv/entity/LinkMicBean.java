/*
 * Public-field record for one link-mic participant: id, content, flag, avatar and name.
 */
package com.callato.caibeitv.entity;

public class LinkMicBean {
    public String id;//用户ID
    public String content;
    public boolean isLinkMic;//是否连麦
    public String headUrl;
    public String name;
}
