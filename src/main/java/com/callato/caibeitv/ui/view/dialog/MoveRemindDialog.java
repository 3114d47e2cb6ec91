/*
 * Shows a one-button notice dialog in its own style. The confirm button or a tap outside closes
 * it, and nothing is reported back to the caller.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gartaria.caibeitv.R;

/**
 * Tells the user that the old messages have moved; the button closes it.
 */
public class MoveRemindDialog extends Dialog {

    public MoveRemindDialog(Context context) {
        // The style resource alone decides the window's look, since this class sets no size or
        // gravity.
        super(context, R.style.MoveRemindDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_move_remind);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_move_remind_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
