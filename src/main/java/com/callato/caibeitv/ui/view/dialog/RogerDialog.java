/*
 * Centred confirmation dialog with a message and a confirm button. Its views exist only after
 * onCreate runs on first show, so setContent called before then does nothing. Confirm calls the
 * listener but does not dismiss, and touches outside do not close it.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;

/**
 * 肯定的弹窗
 *
 */
public class RogerDialog extends BaseDialog {

    private TextView contentView;
    private TextView confirmView;

    private RogerConfirmListener rogerListener;

    public interface RogerConfirmListener {

        void onConfirm(View view);
    }

    public RogerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_roger);
        // Outside touches are ignored, so the user must press confirm or back.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        contentView = (TextView) findViewById(R.id.tv_content);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rogerListener != null) {
                    // Closing is left to the listener, which receives the clicked view.
                    rogerListener.onConfirm(v);
                }
            }
        });
    }

    public void setOnRogerListener(RogerConfirmListener listener) {
        this.rogerListener = listener;
    }

    public void setContent(String text) {
        // contentView is null until onCreate has run, so text set before the first show is
        // dropped.
        if (contentView != null) {
            contentView.setText(text);
        }
    }
}
