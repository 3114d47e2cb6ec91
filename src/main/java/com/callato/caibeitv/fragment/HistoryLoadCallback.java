/*
 * Handles a history request's result for the comment fragment: an empty page marks history as
 * exhausted, otherwise the messages are appended after a 500 ms delay by AppendHistoryTask.
 */
package com.callato.caibeitv.fragment;

import com.callato.caibeitv.entity.MCMessage;
import com.callato.caibeitv.network.request.MicroClassHistoryRequest;

import java.util.ArrayList;

class HistoryLoadCallback extends MicroClassHistoryRequest {
    final MicroClassCommentFragment fragment;
    final int position;

    HistoryLoadCallback(MicroClassCommentFragment fragment, String lastId, String targetId, int position) {
        super(lastId, targetId);
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onMessagesLoaded(ArrayList<MCMessage> messages) {
        if (messages.size() == 0) {
            fragment.noMoreHistory = true; // No more history
        } else {
            // While the adapter is still empty, this first page is also passed to the activity
            // through sendCommentsMsg.
            if (fragment.msgAdapter.getItemCount() == 0) {
                fragment.microClassActivity.sendCommentsMsg(messages);
            }
            // Delay add history messages
            fragment.messageList.postDelayed(new AppendHistoryTask(this, messages), 500);
        }
    }

    /**
     * Errors are ignored, so noMoreHistory and the adapter stay unchanged.
     */
    @Override
    public void onError(String error) {

    }
}
