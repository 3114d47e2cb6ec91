/*
 * Posts a question identifier to the end-reply endpoint and reports the outcome through onGetSuc
 * or onGetFailure. Success depends only on the shared status check, and nothing is read from the
 * reply beyond its message. Rejections carry the server message. Parse errors carry a generic
 * string, and transport errors carry the error code's message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class EndReplyQuestionRequest extends BaseCallback {
    private String question;

    public EndReplyQuestionRequest(String question) {
        this.question = question;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("question", question);
        return params;
    }

    @Override
    public String url() {
        return Constant.URL_END_REPLY_QUESTION;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        // Any exception thrown while parsing is sent to Bugly, and the caller still receives
        // exactly one failure callback.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                onGetSuc();
            } else {
                onGetFailure(msg);
            }
        } catch (Exception e) {
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetFailure(errorCode.msg);
    }

    public abstract void onGetFailure(String errorString);

    public abstract void onGetSuc();
}
