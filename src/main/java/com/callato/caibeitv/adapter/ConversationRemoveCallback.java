/*
 * Finishes a conversation delete once the RongIM client reports success. It drops the conversation
 * from the adapter's shared list and animates that row out. When the latest message is a
 * training-class message, it also deletes the local TrainingGroupBean rows whose training_class_id
 * matches.
 */
package com.callato.caibeitv.adapter;

import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.database.model.TrainingGroupBean;
import com.callato.caibeitv.push.TrainingGroupMessage;

import io.rong.imlib.RongIMClient;

class ConversationRemoveCallback extends RongIMClient.ResultCallback<Boolean> {
    final ConversationDeleteListener deleteListener;

    ConversationRemoveCallback(ConversationDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        deleteListener.adapter.conversations.remove(deleteListener.conversation);
        // Uses the row position captured when the delete dialog was built.
        deleteListener.adapter.notifyItemRemoved(deleteListener.position);

        // 根据会话类型判断是否是培训班类型消息
        // 如果是，还需要从本地数据库删除该培训班记录
        if (deleteListener.conversation.getLatestMessage() instanceof TrainingGroupMessage) {
            DatabaseHelper.deleteWhere(TrainingGroupBean.class, "training_class_id", new String[]{((TrainingGroupMessage) deleteListener.conversation.getLatestMessage()).messageBean.training_class_id});
        }
    }

    /**
     * Errors are ignored, so the conversation stays in the list and the row stays on screen.
     */
    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }
}
