/*
 * Carries two strings, a title and a buy title, through plain getters and setters.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class PurchasePunchBean implements Serializable {
    /**
     * Set independently of title. Neither string is derived from the other.
     */
    private String buy_title;
    private String title;
    
    public String getBuy_title() {
        return buy_title;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setBuy_title(String buy_title) {
        this.buy_title = buy_title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
}
