package com.callato.caibeitv.listener;

/**
 * Called when a request has finished, whether it succeeded or not.
 */
public interface RequestFinishCallback {
    /**
     * Called for both outcomes, so it cannot be used to tell success from failure.
     */
    void onFinish();
}
