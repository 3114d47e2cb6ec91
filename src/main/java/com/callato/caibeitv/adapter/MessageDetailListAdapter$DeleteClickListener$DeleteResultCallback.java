package com.callato.caibeitv.adapter;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.utils.ToastUtils;

import io.rong.imlib.RongIMClient;

/**
 * Updates the adapter only after the delete succeeds; on failure the list stays unchanged and a
 * toast is shown.
 */
class MessageDetailListAdapter$DeleteClickListener$DeleteResultCallback extends RongIMClient.ResultCallback<Boolean> {
    final MessageDetailListAdapter$DeleteClickListener clickListener;

    MessageDetailListAdapter$DeleteClickListener$DeleteResultCallback(MessageDetailListAdapter$DeleteClickListener listener) { super(); clickListener = listener; }

    public void onSuccess(Boolean aBoolean)
    {
        // Looks up the message's current index rather than using a stale position, so neither the
        // removal nor the notification can target a different message.
        int index = clickListener.adapter.messages.indexOf(clickListener.message);
        if (index >= 0) {
            clickListener.adapter.messages.remove(index);
            clickListener.adapter.notifyItemRemoved(index);
        }
    }

    public void onError(RongIMClient.ErrorCode errorCode)
    {
        ToastUtils.showToast(R.string.delete_failed);
    }
}
