/*
 * Logs in with any mix of mobile number, country code, pin code, company and employee number. It
 * posts only the non-empty fields, plus a type and an encryption flag. On code 200 it stores the
 * returned secret and token through UserAccout, then calls onLoginSuccess. Code 110201 reports a
 * token only, and every other code goes to onLoginFaild.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.UserAccout;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 账号|员工号登录请求
 */

public abstract class LoginRequest2 extends BaseCallback {
    private String mobile;
    private String mobileCountryCode;
    private String pinCode;
    //组织id
    private String company;

    private String employeeNumber;

    //是否加密：1加密，0不加密
    private int isEncrypt = 0;

    //0：默认登录 1：员工号绑定手机登录 其他：不传type
    private int loginType = 0;


    public LoginRequest2(String mobileCountryCode, String mobile, String pinCode, String company, String employeeNumber,
                         boolean isEncrypt, int loginType) {
        this.mobile = mobile;
        // Every plus sign is removed, so +86 is sent as 86; a null country code throws here in the
        // constructor, before any request is made.
        this.mobileCountryCode = mobileCountryCode.replace("+", "");
        this.pinCode = pinCode;
        this.company = company;
        this.employeeNumber = employeeNumber;
        // The boolean is stored as the integer sent to the server and stays 0 unless true is
        // passed.
        if (isEncrypt) this.isEncrypt = 1;
        this.loginType = loginType;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onLoginFaild(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Status is read straight from code and message rather than through Utils; a missing
            // message throws into the catch even for a 200 response.
            int status_code = jsonObject.getInt("code");
            String statusMsg = jsonObject.getString("message");
            if (status_code == 200) {
                JSONObject obj = jsonObject.getJSONObject("data");
                // Both secret and token are required here: getString throws if either is absent,
                // and in that case nothing is saved.
                String secret = obj.getString("secret");
                String token = obj.getString("token");
                UserAccout.saveSecret(secret);
                UserAccout.saveToken(token);
                onLoginSuccess(token, secret);
            } else if (status_code == 110201) {//只返回token，secret为空
                JSONObject obj = jsonObject.getJSONObject("data");
                // Unlike the 200 branch, this token is not saved through UserAccout before the
                // callback.
                String token = obj.getString("token");
                onLoginSuccess(token, "");
            } else {
                onLoginFaild(statusMsg);
            }
        } catch (Exception e) {
            onLoginFaild(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }

    }

    @Override
    public String url() {
        return Constant.URL_LOGIN_NEW;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        // Empty or null fields are left out entirely rather than sent as blank values.
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(mobileCountryCode))
            params.put("mobile_country_code", mobileCountryCode);
        if (!TextUtils.isEmpty(pinCode))
            params.put("pin_code", pinCode);

        if (!TextUtils.isEmpty(company))
            params.put("company", company);

        if (!TextUtils.isEmpty(employeeNumber))
            params.put("employee_number", employeeNumber);


        // The type sent is the string 1 for loginType 0 and bind_mobile_from_employee_number for
        // loginType 1.
        if (loginType == 0) {
            params.put("type", "1");
        } else if (loginType == 1) {
            params.put("type", "bind_mobile_from_employee_number");
        }
        // is_encrypt is always sent, as 0 or 1.
        params.put("is_encrypt", isEncrypt);


        return params;
    }

    public abstract void onLoginSuccess(String token, String secret);

    public abstract void onLoginFaild(String errorMsg);
}
