/*
 * Exchanges a token for a login session: params() posts the token with a fixed login type to
 * URL_LOGIN. On a successful reply, the secret and token are saved through UserAccout before
 * onLoginSuccess runs. Every other outcome goes to onLoginFaild, and parse errors are also posted
 * to the crash reporter.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.UserAccout;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * Description:登陆请求
 */

public abstract class LoginRequest extends BaseCallback {
    private String token;

    public abstract void onLoginSuccess(String token, String secret, String company_id);

    public abstract void onLoginFaild(String msg);

    private String loginType;

    public LoginRequest(String token) {
        this.token = token;
        // The type is fixed at "4" here, so params() always sends it.
        loginType = "4";
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onLoginFaild(error.msg);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        try {
            JSONObject resObj = new JSONObject(result);
            int code = resObj.getInt("code");
            String msg = resObj.getString("message");
            // Success is judged only by "code" being 200, without going through Utils; any other
            // code passes the reply's "message" to onLoginFaild.
            if (code == 200) {
                JSONObject data = resObj.getJSONObject("data");
                String secret = data.getString("secret");
                String token = data.getString("token");
                String company_id = data.optString("company_id");
                // Saving happens before the callback, so the listener can already read the new
                // secret and token from UserAccout.
                UserAccout.saveSecret(secret);
                UserAccout.saveToken(token);
                onLoginSuccess(token, secret, company_id);
            } else {
                onLoginFaild(msg);
            }
        } catch (Exception e) {
            // A missing "code", "message", "data", "secret" or "token" lands here; "company_id"
            // alone is optional and reads as empty.
            onLoginFaild(context.getString(R.string.get_msg_error));
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        RequestParams requestParams = new RequestParams();
        if (!TextUtils.isEmpty(loginType)) {
            requestParams.put("type", loginType);
        }
        // An empty or null token is left out of the params instead of being sent blank.
        if (!TextUtils.isEmpty(token)) {
            requestParams.put("token", token);
        }
        return requestParams;
    }

    @Override
    public String url() {
        return Constant.URL_LOGIN;
    }
}
