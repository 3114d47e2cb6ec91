package com.callato.caibeitv.entity;

import io.rong.imlib.model.Message;

/**
 * Desc : 此 Bean 仅用于 EventBus
 */
public class ReceivePushEvent {
    /**
     * Wraps one received Rong IM Message so it can be posted on EventBus.
     */
    public Message mBean;

    public ReceivePushEvent(Message bean) {
        this.mBean = bean;
    }
}
