package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A live-room gift: what it is, how many the user may still send, and, once sent, who sent it.
 */
public class Gift implements Serializable, Cloneable {
    public int giftId;
    public String giftName;
    public String giftIco;
    public String giftAvatar;
    public String price;
    /** How many the user may still send (-1: no limit). */
    public int count;
    /** How many may still be sent in the room (-1: no limit). */
    public int totalCount;
    public boolean isSelect;

    public int showNum;
    public String sendUserId;
    public String headUrl;
    public String sendName;
    /** Tells apart one sender's runs of one gift on screen. */
    public int uuid;

    /**
     * The copy is shallow, but every field is a primitive or an immutable String, so a clone can
     * be changed apart from the original.
     */
    @Override
    public Gift clone() {
        try {
            return (Gift) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, because Gift implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
