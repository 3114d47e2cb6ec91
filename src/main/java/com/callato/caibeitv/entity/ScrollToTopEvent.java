/*
 * Carries a single int code, fixed at construction.
 */
package com.callato.caibeitv.entity;

public class ScrollToTopEvent {
    /**
     * Public and not final, so a receiver can still overwrite it.
     */
    public int mType;

    public ScrollToTopEvent(int type) {
        this.mType = type;
    }
}
