/*
 * Closes the notice dialog when its close button is tapped, dismissing only the dialog it was
 * given.
 */
package com.callato.caibeitv.activity;

import android.view.View;

import com.callato.caibeitv.ui.view.dialog.BaseDialog;

class NotifyCloseClickListener implements View.OnClickListener {
    private final MainNotifyCallback callback;
    private final BaseDialog dialog;

    NotifyCloseClickListener(MainNotifyCallback callback, BaseDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
