/*
 * Marker event with no fields; its type alone signals a successful payment.
 */
package com.callato.caibeitv.entity;

/**
 * Describe:支付成功
 */

public class PaySucEvent {
    public PaySucEvent() {
        super();
    }
}
