/*
 * Holds three strings, action, created_at and credit, each a public field also wrapped by a getter
 * and setter; no value is checked or converted.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CreditBean implements Serializable {
    public String action;
    public String created_at;
    /**
     * credit is kept as a String, so any arithmetic on it needs parsing by the caller first.
     */
    public String credit;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
