/*
 * Notice dialog whose texts and title visibility are held in fields. refreshViews copies them to
 * the views, once in onCreate and again after every setter. Cancel and confirm both dismiss the
 * dialog, and confirm also calls the single listener method.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gartaria.caibeitv.R;

/**
 * A centred notice with a title, a text, a second text and two buttons: cancel closes it,
 * confirm closes it and calls the listener.
 */
public class CustomDialog extends BaseDialog implements View.OnClickListener {

    public interface OnClickListener {
        void onConfirmClick();
    }

    private OnClickListener listener;
    private String contentTxt;
    private String content2Txt;
    private String confirmTxt;
    private boolean titleGone;

    private TextView titleView;
    private TextView contentView;
    private TextView content2View;
    private TextView confirmView;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_notice);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        contentView = (TextView) findViewById(R.id.tv_dialog_content);
        content2View = (TextView) findViewById(R.id.tv_dialog_content2);
        confirmView = (TextView) findViewById(R.id.tv_dialog_confirm);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        confirmView.setOnClickListener(this);
        refreshViews();
    }

    /**
     * titleView is null before onCreate, so setters called before show only store their text, and
     * onCreate applies it.
     */
    private void refreshViews() {
        if (titleView == null) {
            return;
        }
        titleView.setVisibility(titleGone ? View.GONE : View.VISIBLE);
        contentView.setText(contentTxt);
        // Empty or null text hides that line, so a dialog with only contentTxt shows a single
        // paragraph.
        contentView.setVisibility(TextUtils.isEmpty(contentTxt) ? View.GONE : View.VISIBLE);
        content2View.setText(content2Txt);
        content2View.setVisibility(TextUtils.isEmpty(content2Txt) ? View.GONE : View.VISIBLE);
        // An empty confirmTxt leaves the layout's own button label in place rather than blanking
        // it.
        if (!TextUtils.isEmpty(confirmTxt)) {
            confirmView.setText(confirmTxt);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog, but only the confirm button reaches the listener, and
        // only when one is set.
        dismiss();
        if (v.getId() == R.id.tv_dialog_confirm && listener != null) {
            listener.onConfirmClick();
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
        refreshViews();
    }

    public void setContent2Txt(String content2Txt) {
        this.content2Txt = content2Txt;
        refreshViews();
    }

    public void setConfirmTxt(String confirmTxt) {
        this.confirmTxt = confirmTxt;
        refreshViews();
    }

    /**
     * Hides the title.
     */
    public void GoneTitleView() {
        // Nothing in this class shows the title again once it is hidden, and the title's text is
        // never set here.
        titleGone = true;
        refreshViews();
    }
}
