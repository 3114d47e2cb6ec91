/*
 * Answers a login that another device requested, posting the scanned token and the confirm value
 * as form fields. The reply's status check alone decides between onGetSuc and onGetFailure with
 * the reply's message. A transport error passes its message to onGetFailure. A reply that cannot
 * be parsed passes a fixed string and is sent to the crash report.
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
 * Confirms (1) or refuses (0) a login that another device asked for with a scanned token.
 */
public abstract class ConfirmLoginRequest extends BaseCallback {
    private String token;
    private int confirm;

    public ConfirmLoginRequest(String token, int confirm) {
        this.token = token;
        this.confirm = confirm;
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
                onGetSuc();
            } else {
                onGetFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_CONFIRM_LOGIN;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("token", token);
        // Sent as a number. Callers pass 1 to allow and 0 to refuse, and any other int is passed
        // on unchanged.
        params.put("confirm", confirm);
        return params;
    }

    public abstract void onGetSuc();

    public abstract void onGetFailure(String msg);
}
