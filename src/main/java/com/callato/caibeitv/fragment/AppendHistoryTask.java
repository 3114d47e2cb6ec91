/*
 * Appends a history page, posted by HistoryLoadCallback, to the end of the fragment's message
 * adapter.
 */
package com.callato.caibeitv.fragment;

import java.util.ArrayList;

class AppendHistoryTask implements Runnable {
    final HistoryLoadCallback callback;
    final ArrayList messages;

    AppendHistoryTask(HistoryLoadCallback callback, ArrayList messages) {
        this.callback = callback;
        this.messages = messages;
    }

    @Override
    public void run() {
        callback.fragment.msgAdapter.addToEnd(messages);
        // Only a load made with position 0 scrolls to the latest message.
        if (callback.position == 0) {
            callback.fragment.scrollToLatest();
        }
    }
}
