package com.callato.caibeitv.listener;

/**
 * Told when the page it was handed to has been started.
 */
public interface PageListener {
    /**
     * This has the same shape as ActivityStartListener.onActivityStarted, but the two types are
     * separate.
     */
    void onActivityStarted();
}
