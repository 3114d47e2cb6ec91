/*
 * Pairs an enable int with a credit value kept as a String, so no numeric parsing happens here.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class UserCreditBean implements Serializable {

    private int enable;
    private String credit;

    public String getCredit() {
        return credit;
    }

    public int getEnable() {
        return enable;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
