package com.callato.caibeitv.listener;

/**
 * Called once the screen that was asked for has been opened, so the caller can close itself.
 */
public interface ActivityStartListener {
    /**
     * This has the same shape as PageListener.onActivityStarted, but the two types are not
     * interchangeable.
     */
    void onActivityStarted();
}
