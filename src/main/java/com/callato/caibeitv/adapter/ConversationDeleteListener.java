/*
 * Handles the confirm button of the delete dialog. On click it asks the RongIM client to remove
 * the held conversation by its type and target id. It hands itself to ConversationRemoveCallback,
 * which later reads the adapter, conversation and row position stored here.
 */
package com.callato.caibeitv.adapter;

import android.content.DialogInterface;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

class ConversationDeleteListener implements DialogInterface.OnClickListener {
    final MessageListAdapter adapter;
    final Conversation conversation;
    final int position;

    ConversationDeleteListener(MessageListAdapter adapter, Conversation conversation, int position) {
        this.adapter = adapter;
        this.conversation = conversation;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RongIMClient.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), new ConversationRemoveCallback(this));
    }
}
