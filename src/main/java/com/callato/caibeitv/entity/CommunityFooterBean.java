/*
 * Carries a single trade id string.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CommunityFooterBean implements Serializable {
    public String tradeId;

    /**
     * Plain getter; the field is also public.
     */
    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }
}
