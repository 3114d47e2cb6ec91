/*
 * Sends a login request whose parameters depend on which constructor built it. It reports the new
 * token and secret through onLoginSuccess, or the reason for failure through onLoginFaild. params
 * adds each field only when it is non-empty, so one class covers several forms: phone with pin
 * code, access_token with openid, a combined form, a bare token, and a key. The reply's code
 * decides the outcome. Code 200 saves both secret and token through UserAccout before the
 * callback, code 110201 passes the token with an empty secret and saves nothing, and any other
 * code fails with the server message.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.UserAccout;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 登录验证
 */
public abstract class LoginRequest3 extends BaseCallback {

    private String area_code, mPhone, mCode;//手机
    private String mToken, access_token, openid;
    private String key;
    private String mType;
    /**
     * The json argument is not stored; only key and mType reach the request.
     */
    public LoginRequest3(String key ,String json, String mType) {
        this.key  = key;
        this.mType = mType;
    }

    @Override
    public void onFaliled(ErrorCode code) {
        super.onFaliled(code);
        onLoginFaild(code.msg);
    }

    @Override
    public void onSuccess(String res) {
        super.onSuccess(res);
        try {
            JSONObject jsonObject = new JSONObject(res);
            // The status is read straight from "code" and "message", so a reply missing either key
            // throws and is reported with the generic error string.
            int status = jsonObject.getInt("code");
            String msg = jsonObject.getString("message");
            String token;
            String secret;
            if (status == 200) {
                JSONObject jsonObjectResult = jsonObject.getJSONObject("data");
                secret = jsonObjectResult.getString("secret");
                token = jsonObjectResult.getString("token");
                UserAccout.saveSecret(secret);
                UserAccout.saveToken(token);
                onLoginSuccess(token, secret);
            } else if (status == 110201) {// 只返回 token，没有 secret
                JSONObject jsonObjectResult = jsonObject.getJSONObject("data");
                token = jsonObjectResult.getString("token");
                onLoginSuccess(token, "");
            } else
                onLoginFaild(msg);
        } catch (Exception e) {
            onLoginFaild(context.getString(R.string.get_msg_error));
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_LOGIN;
    }

    @Override
    public RequestParams params() {
        // TextUtils.isEmpty skips both empty and null fields. As a result, the phone constructor
        // sends no token, and the token constructor sends only token and type.
        RequestParams params = new UrlParamsRequest();
        if (!TextUtils.isEmpty(area_code)) {
            params.put("mobile_country_code", area_code);
        }
        if (!TextUtils.isEmpty(mPhone)) {
            params.put("mobile", mPhone);
        }
        if (!TextUtils.isEmpty(mCode)) {
            params.put("pin_code", mCode);
        }
        if (!TextUtils.isEmpty(mType)) {
            params.put("type", mType);
        }
        if (!TextUtils.isEmpty(access_token)) {
            params.put("access_token", access_token);
        }
        if (!TextUtils.isEmpty(openid)) {
            params.put("openid", openid);
        }
        if (!TextUtils.isEmpty(mToken)) {
            params.put("token", mToken);
        }
        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        }
        return params;
    }

    public LoginRequest3(String areaCode, String phone, String pinCode, String type) {
        this.mPhone = phone;
        // The plus sign is stripped, so "+86" is sent as "86". areaCode must not be null, or
        // replace throws NullPointerException.
        this.area_code = areaCode.replace("+", "");
        this.mCode = pinCode;
        this.mType = type;
    }

    public LoginRequest3(String access_token, String openid) {
        this.access_token = access_token;
        this.openid = openid;
        // Fixes type to "2" for this form; the token-only constructor below uses "4".
        this.mType = "2";
    }

    public LoginRequest3(String areaCode, String phone, String pinCode, String token, String access_token, String openid) {
        this.area_code = areaCode.replace("+", "");
        this.mPhone = phone;
        this.mCode = pinCode;
        this.mToken = token;
        this.access_token = access_token;
        this.openid = openid;
        this.mType = "2";
    }

    public LoginRequest3(String token) {
        this.mToken = token;
        this.mType = "4";
    }

    public abstract void onLoginSuccess(String newToken, String newSecret);

    public abstract void onLoginFaild(String error);
}
