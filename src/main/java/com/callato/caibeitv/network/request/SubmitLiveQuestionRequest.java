/*
 * Posts a question text for a live room and reports only acceptance or failure. The room and
 * question are sent as form fields, and nothing in the reply is read beyond its status.
 * onSubmitSuc fires when Utils.validationStatusCode accepts the reply. Otherwise onSubmitfail
 * receives the server message, the transport error message, or a generic string after a parse
 * exception.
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

public abstract class SubmitLiveQuestionRequest extends BaseCallback {

    private String room;
    private String question;

    public SubmitLiveQuestionRequest(String room, String question) {
        this.room = room;
        this.question = question;
    }


    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode code) {
        super.onFaliled(code);
        onSubmitfail(code.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);

        try {
            JSONObject object = new JSONObject(response);
            String msg = Utils.getMsg(object);
            if (Utils.validationStatusCode(object)) {

                onSubmitSuc();

            } else {
                onSubmitfail(msg);
            }

        } catch (Exception e) {
            onSubmitfail(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }

    }


    @Override
    public RequestParams params() {
        // Only these two fields are sent, both taken unchanged from the constructor.
        RequestParams params = new UrlParamsRequest();
        params.put("room", room);
        params.put("question", question);

        return params;
    }

    @Override
    public String url() {
        return Constant.URL_LIVE_SUBMIT_QUESTION;
    }

    public abstract void onSubmitSuc();

    public abstract void onSubmitfail(String msg);
}
