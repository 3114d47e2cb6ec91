/*
 * Calls the logout endpoint with no request parameters; success and failure replies reach only the
 * base class handlers, and this class passes no result back to its caller.
 */
package com.callato.caibeitv.network.request;

import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;

/**
 * 注销登录
 */
public class LogoutRequest extends BaseCallback {

    @Override public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
    }

    @Override public String url() {
        return Constant.URL_LOGOUT;
    }

    @Override public RequestParams params() {
        // Returning null means no parameters are built here.
        return null;
    }
}
