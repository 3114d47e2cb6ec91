/*
 * Sends a phone number and its country code to the login-code endpoint and reports through
 * onCodeSent or onCodeFailure whether the server accepted the request. Only the status code and
 * message of the reply are used.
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
 * Asks for a login code sent by SMS to a phone number.
 */
public abstract class LoginCodeRequest2 extends BaseCallback {
    private String countryCode;
    private String mobile;

    public LoginCodeRequest2(String countryCode, String mobile) {
        // The code is sent without its plus sign: "+86" becomes "86", and a code given without one
        // is kept as it is. countryCode must not be null, or this line throws.
        this.countryCode = countryCode.replace("+", "");
        this.mobile = mobile;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onCodeFailure(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            String msg = Utils.getMsg(json);
            if (Utils.validationStatusCode(json)) {
                onCodeSent();
            } else {
                // msg is read before the status check so that a rejection passes the server's own
                // text on to the caller.
                onCodeFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onCodeFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_GET_LOGIN_CODE;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("mobile", mobile);
        params.put("mobile_country_code", countryCode);
        return params;
    }

    public abstract void onCodeSent();

    public abstract void onCodeFailure(String msg);
}
