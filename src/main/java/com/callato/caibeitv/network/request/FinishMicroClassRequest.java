/*
 * Tells the server that the micro class given to the constructor has finished, and reports only
 * success or failure to the subclass. The outcome depends solely on the response's status check,
 * and nothing else in the body is read.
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

public abstract class FinishMicroClassRequest extends BaseCallback {
    private String microClassId;


    public FinishMicroClassRequest(String microClassId) {
        this.microClassId = microClassId;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        // Network failures are reported with the error code's message, through the same hook as
        // server rejections.
        onFinishFailed(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The server's message is kept so that a rejected status can be passed to
            // onFinishFailed unchanged.
            String statusMsg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                onFinishSuccess();
            } else {
                onFinishFailed(statusMsg);
            }
        } catch (Exception e) {
            // A body that is not valid JSON, or that lacks the status fields, ends here and yields
            // the generic get_msg_error text after being posted to Bugly.
            e.printStackTrace();
            onFinishFailed(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_FINISH_MICRO_CLASS;
    }

    @Override
    public RequestParams params() {
        // The micro class id is sent in a UrlParamsRequest under the key id.
        RequestParams params = new UrlParamsRequest();
        params.put("id",microClassId);
        return params;
    }

    public abstract void onFinishSuccess();

    public abstract void onFinishFailed(String errMsg);
}
