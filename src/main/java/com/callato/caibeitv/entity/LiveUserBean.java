package com.callato.caibeitv.entity;

/**
 * A viewer in a live session; isGuest marks users who are not logged in.
 */
public class LiveUserBean {
    public boolean isGuest;
    public String id;
    public String name;
    public String avatar;
}
