/*
 * Callback with one method that takes no arguments and returns nothing.
 */
package com.callato.caibeitv.listener;

public interface OnCompleteListener {
    void onComplete();
}
