/*
 * Posts a scanned login token and its type for validation. If the server's status code passes, the
 * same token is handed back through onTokenConfirmed; otherwise onGetFailure gets the server's
 * message or a generic one.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * Checks a scanned login token; a valid token is handed on for the user to confirm.
 */
public abstract class LoginTokenCheckRequest extends BaseCallback {
    private String token;
    private String type;

    public LoginTokenCheckRequest(String token, String type) {
        this.token = token;
        this.type = type;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetFailure(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            String msg = Utils.getMsg(json);
            if (Utils.validationStatusCode(json)) {
                // The reply body is not read for the token; the confirmed value is the one the
                // request was built with.
                onTokenConfirmed(token);
            } else {
                onGetFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A reply that is not valid JSON lands here and is reported to Bugly as a caught
            // exception rather than crashing the app.
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_CHECK_LOGIN_TOKEN;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("token", token);
        params.put("type", type);
        return params;
    }

    public abstract void onTokenConfirmed(String token);

    public abstract void onGetFailure(String msg);
}
