/*
 * Asks the server to send a verification code to a phone number and reports only whether the code
 * was sent. The mobile number, country code and flags are fixed at construction and posted by
 * params(), together with two fixed headers. onSuccess reads the top-level code and message, calls
 * onCodeSent for code 200 and calls onGetFailure otherwise.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

import okhttp3.internal.http2.Header;

/**
 * 登录获取验证码
 */
public abstract class LoginCodeRequest extends BaseCallback {
    private String mobile;
    private String countryCode;
    /**
     * Sent as is_encrypt: 1 when the constructor flag is true, else 0.
     */
    private int type = 0;
    private int loginType = 0;

    /**
     * @param contryCode
     * @param phone
     * @param flag         是否加密  1加密  0不加密
     * @param loginType    手机号验证吗登录类型    0 登录、1绑定手机、2修改手机
     */
    public LoginCodeRequest(String contryCode, String phone, boolean flag, int loginType) {
        this.mobile = phone;
        // Every "+" is removed from the country code, so "+86" is sent as "86".
        this.countryCode = contryCode.replace("+", "");
        if (flag) {
            this.type = 1;
        }
        this.loginType = loginType;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetFailure(errorCode.msg);
    }

    @Override
    public Header[] headers() {
        return new Header[]{new Header("sysCnl", "ANDROID"), new Header("versionNum", "v1")};
    }

    /**
     * This response is judged by its own code field, with 200 meaning success, rather than through
     * Utils.validationStatusCode as in the other requests.
     */
    @Override
    public void onSuccess(String str) {
        super.onSuccess(str);
        int code;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(str);
            code = jsonObject.getInt("code");
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            return;
        }

        // The callbacks run in a separate try, so an exception from onCodeSent is reported and
        // turned into an onGetFailure call.
        try {
            if (code == 200) {
                onCodeSent();
            } else {
                onGetFailure(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    public abstract void onGetFailure(String msg);

    public abstract void onCodeSent();

    @Override
    public String url() {
        return Constant.URL_GET_LOGIN_CODE_NEW;
    }

    @Override
    public RequestParams params() {

        RequestParams requestParams = new UrlParamsRequest();
        requestParams.put("mobile", this.mobile);
        requestParams.put("mobile_country_code", this.countryCode);
        // A loginType other than 0, 1 or 2 sends no type parameter at all.
        if (loginType == 0) {
            requestParams.put("type", "login");
        } else if (loginType == 1) {
            requestParams.put("type", "bind_mobile_from_employee_number");
        } else if (loginType == 2) {
            requestParams.put("type", "change_mobile");
        }
        requestParams.put("is_encrypt", this.type);

        return requestParams;
    }
}
