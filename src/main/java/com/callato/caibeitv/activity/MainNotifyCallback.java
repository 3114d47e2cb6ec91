/*
 * Fetches the main-screen notice and shows it as a full-screen image dialog on the main activity.
 * onSucceed only stores the parsed Banner; onFinish shows the dialog, which returns early when
 * nothing was stored or the banner has no image URL. The two click listeners receive this callback
 * and the dialog, and the image listener reads the banner's link from it.
 */
package com.callato.caibeitv.activity;

import android.text.TextUtils;
import android.widget.ImageView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.model.Banner;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.ToastRequest;
import com.callato.caibeitv.ui.view.dialog.BaseDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

class MainNotifyCallback extends ToastRequest {
    /**
     * Null until a response parses; NotifyImageClickListener reads its link.
     */
    Banner notifyBean;
    final MainActivity mainActivity;

    MainNotifyCallback(MainActivity mainActivity, String url, RequestParams params) {
        super(url, params);
        this.mainActivity = mainActivity;
    }

    public void showNotifyDialog() {
        if (notifyBean == null || TextUtils.isEmpty(notifyBean.imageUrl)) return;
        Banner notifyBean = this.notifyBean;
        BaseDialog dialog = new BaseDialog(mainActivity.self);
        dialog.setFullScreen();
        dialog.setContentView(R.layout.dialog_main_notify);
        ImageView ivImg = (ImageView) dialog.findViewById(R.id.iv_img);
        Glide.with(mainActivity.self).load(notifyBean.imageUrl).into(ivImg);
        ivImg.setOnClickListener(new NotifyImageClickListener(this, dialog));
        ((ImageView) dialog.findViewById(R.id.iv_close)).setOnClickListener(new NotifyCloseClickListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onFinish() {
        showNotifyDialog();
    }

    @Override
    protected void onSucceed(String result) {
        notifyBean = new Gson().fromJson(result, Banner.class);
    }
}
