/*
 * Looks up a user's mobile number by company and employee number, both placed in the query string.
 * The reply code goes to onGetMobile, so the caller can tell a found number from the 110201
 * outcome. Any other code, and any exception, goes to onGetFail.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 *描述：获取用户手机号
 */

public abstract class UserMobileRequest extends BaseCallback {
    private String company;
    private String employeeNumber;

    public UserMobileRequest(String company,String employeeNumber){
        this.company = company;
        this.employeeNumber = employeeNumber;
    }


    /**
     * After the superclass hook runs, a network failure is passed on to onGetFail.
     */
    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onGetFail(error.msg);
    }

    @Override
    public void onSuccess(String json) {
        super.onSuccess(json);
        try {
            JSONObject reader = new JSONObject(json);
            int code = reader.getInt("code");
            String message = reader.getString("message");
            // Reads code and message directly instead of going through Utils. The three fields
            // come from optString, so a missing key gives "".
            if (code == 200) {
                onGetMobile(200,reader.optJSONObject("data").optString("encrypt_mobile"),reader.optJSONObject("data").optString("safe_mobile"),reader.optJSONObject("data").optString("mobile_country_code"));
            }else if(code == 110201){
                onGetMobile(110201,"","","");
            } else {
                onGetFail(message);
            }
        } catch (Exception e) {
            onGetFail(context.getString(R.string.get_msg_error));
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // Example: company "c1" and employee number "007" give
        // URL_GET_USER_MOBILE?type=employee_number&company=c1&employee_number=007.
        return Constant.URL_GET_USER_MOBILE +"?type=employee_number&company="+company+"&employee_number="+ employeeNumber;
    }

    public abstract void onGetMobile(int code,String encrypt_mobile,String safe_mobile, String mobile_country_code);

    public abstract void onGetFail(String errMsg);
}
