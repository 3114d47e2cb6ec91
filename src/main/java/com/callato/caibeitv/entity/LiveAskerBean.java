/*
 * Public-field record for one live question and the asker's id, name and portrait.
 */
package com.callato.caibeitv.entity;

public class LiveAskerBean {
    public String question;
    public String portrait;
    public String name;
    public String id;
}
