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
        // Removes by object rather than by index, so a stale position cannot delete a different
        // message. The notification still uses the captured position.
        clickListener.adapter.messages.remove(clickListener.message);
        clickListener.adapter.notifyItemRemoved(clickListener.position);
    }

    public void onError(RongIMClient.ErrorCode errorCode)
    {
        ToastUtils.showToast(R.string.delete_failed);
    }
}
