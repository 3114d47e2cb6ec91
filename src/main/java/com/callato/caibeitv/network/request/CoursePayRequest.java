/*
 * Requests payment details for a course order and hands the outcome to subclass callbacks. The
 * order code and pay type from the constructor never change and are sent as query parameters by
 * url(). On a response, the code field decides between onPaySuccess and onPayFailure. A transport
 * failure reported through onFaliled and any parse error also end in onPayFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class CoursePayRequest extends BaseCallback {

    private String orderCode;
    private int payType;

    public CoursePayRequest(String orderCode, int payType) {
        this.orderCode = orderCode;
        this.payType = payType;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode msg) {
        super.onFaliled(msg);
        onPayFailure(msg.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            // For pay type 2, the data.result object is passed on re-serialised as a JSON string.
            // For pay type 3, data.result is read as a string and passed unchanged.
            if (code == 200) {
                if (payType == 2) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject info = data.getJSONObject("result");
                    onPaySuccess(info.toString());
                } else if (payType == 3) {
                    String data = jsonObject.getJSONObject("data").getString("result");
                    onPaySuccess(data);
                }
            } else {
                onPayFailure(message);
            }
        } catch (Exception e) {
            // A body that is not JSON, or one missing a key, lands here: the caller gets a generic
            // localized message and the exception goes to Bugly crash reporting.
            e.printStackTrace();
            onPayFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        return Constant.URL_COURSE_PAY + "?order_code=" + orderCode + "&type=" + payType;
    }

    public abstract void onPayFailure(String msg);

    public abstract void onPaySuccess(String data);
}
