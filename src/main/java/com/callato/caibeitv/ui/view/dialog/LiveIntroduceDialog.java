/*
 * Shows a fixed text with an optional title in a dialog that the close icon or a tap outside
 * dismisses. The title can be set before or after the views exist. setTitleText stores it, and
 * onCreate applies the stored value, so either call order ends with the same title.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartaria.caibeitv.R;

/**
 * The introduction of a live class (or micro class): a title and the text; the close icon
 * closes it.
 */
public class LiveIntroduceDialog extends BaseDialog {

    private final String introduce;
    /**
     * A null value keeps the layout's own title text, because onCreate only sets the text when
     * this is non-null.
     */
    private String titleText;
    private TextView titleView;

    public LiveIntroduceDialog(Context context, String introduce) {
        super(context);
        this.introduce = introduce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_introduce);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.tv_introduce_title);
        if (titleText != null) {
            titleView.setText(titleText);
        }
        ((TextView) findViewById(R.id.tv_introduce_content)).setText(introduce);
        findViewById(R.id.iv_introduce_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        // titleView stays null until onCreate has run on the first show(). Until then only the
        // field is set, and onCreate applies it later.
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }
}
