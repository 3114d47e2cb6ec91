/*
 * Fire-and-forget JsonCallback. It ignores successful responses and, only when showToast is true,
 * shows the failure message as a toast.
 */
package com.callato.caibeitv.network;

import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.utils.Utils;

public class ToastRequest extends JsonCallback {

    public boolean showToast = false;

    public ToastRequest(String relativeUrl) {
        super(relativeUrl, null);
    }

    public ToastRequest(String relativeUrl, RequestParams params) {
        super(relativeUrl, params);
    }

    @Override
    protected void onSucceed(String t) {

    }

    /**
     * Returns this so calls can be chained, for example new ToastRequest(url).setShowToast(true).
     */
    public ToastRequest setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    @Override
    protected void onFailure(int errorNo, String strMsg) {
        if (showToast) {
            Utils.toast(strMsg);
        }
    }

    @Override
    public String url() {
        return super.url();
    }
}
