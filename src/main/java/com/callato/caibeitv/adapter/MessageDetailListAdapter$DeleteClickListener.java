package com.callato.caibeitv.adapter;

import android.content.DialogInterface;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * Deletes the confirmed message from local storage, then updates the list in the callback.
 */
class MessageDetailListAdapter$DeleteClickListener
    implements android.content.DialogInterface.OnClickListener
{
	
    final io.rong.imlib.model.Message message;
    final int position;
    final MessageDetailListAdapter adapter;

    MessageDetailListAdapter$DeleteClickListener(MessageDetailListAdapter adapter, Message message, int position) { 
    	this.adapter = adapter;
    	this.message = message;
    	this.position = position; 
    }

    /**
     * Deletes one message by its id.
     */
    public void onClick(DialogInterface dialogInterface, int i)
    {
        RongIMClient.getInstance().deleteMessages(new int[] {
            message.getMessageId()
        }, new MessageDetailListAdapter$DeleteClickListener$DeleteResultCallback(this));
    }
}
