/*
 * Bottom-anchored dialog offering camera, album and cancel choices. Views are found and wired in
 * onCreate, which runs when the dialog is first shown. Taps on camera or album go to the
 * registered PhotoActionListener together with the dialog itself, while cancel dismisses directly.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartaria.caibeitv.R;

/**
 * 底部唤起拍照/相册选择弹窗
 *
 */
public class PhotoPopupDialog extends Dialog implements View.OnClickListener {

    private TextView cameraView;
    private TextView albumView;
    private TextView cancelView;

    /**
     * Optional; when null, camera and album taps do nothing.
     */
    private PhotoActionListener listener;

    public interface PhotoActionListener {

        void onAlbumClick(PhotoPopupDialog dialog);

        void onCameraClick(PhotoPopupDialog dialog);
    }

    public PhotoPopupDialog(@NonNull Context context) {
        super(context, R.style.BottomRecordDialogStyle);
    }

    private void bindClickListeners() {
        cameraView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void findViews() {
        cameraView = (TextView) findViewById(R.id.tv_camera);
        albumView = (TextView) findViewById(R.id.tv_album);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Album and camera taps leave the dialog open; the listener gets the dialog so it can
            // dismiss it.
            case R.id.tv_album:
                if (listener != null) {
                    listener.onAlbumClick(this);
                }
                break;

            case R.id.tv_camera:
                if (listener != null) {
                    listener.onCameraClick(this);
                }
                break;

            case R.id.tv_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the no-title feature must come before setContentView, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_photo_popup);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        // Views exist only after setContentView, and listeners can be bound only once they have
        // been found.
        findViews();
        bindClickListeners();
    }

    /**
     * Can be set before or after show, since onClick reads the field at tap time.
     */
    public void setOnItemClickListener(PhotoActionListener listener) {
        this.listener = listener;
    }
}
