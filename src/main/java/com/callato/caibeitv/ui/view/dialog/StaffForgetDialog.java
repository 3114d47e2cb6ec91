package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gartaria.caibeitv.R;

/**
 * Shown when a staff member forgot the password: it can only be reset by the company's
 * administrator. The button closes it.
 */
public class StaffForgetDialog extends BaseDialog {

    public StaffForgetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_staff_forget);
        // Outside taps are left at the theme default here. Only the button is wired to close it.
        findViewById(R.id.tv_staff_forget_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
