/*
 * Handles a tap on the notice image: sends the banner's link through Utils.processUrlJump from the
 * main activity, then dismisses the dialog.
 */
package com.callato.caibeitv.activity;

import android.view.View;

import com.callato.caibeitv.ui.view.dialog.BaseDialog;
import com.callato.caibeitv.utils.Utils;

class NotifyImageClickListener implements View.OnClickListener {
    private final MainNotifyCallback callback;
    private final BaseDialog dialog;

    NotifyImageClickListener(MainNotifyCallback callback, BaseDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // notifyBean is non-null here, since the dialog is only built when it is set.
        Utils.processUrlJump(callback.mainActivity.self, callback.notifyBean.link);
        dialog.dismiss();
    }
}
