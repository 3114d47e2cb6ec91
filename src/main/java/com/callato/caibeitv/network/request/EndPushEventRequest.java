/*
 * Tells the server that the push event for one room has ended, posting the room as the only form
 * field. The reply is judged by the shared status check. Success calls onGetSuc, and a rejection
 * calls onGetFailure with the server message. Parse errors and transport errors also end in
 * onGetFailure.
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

public abstract class EndPushEventRequest extends BaseCallback {
    private String room;

    public EndPushEventRequest(String room) {
        this.room = room;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("room", room);
        return params;
    }

    @Override
    public String url() {
        return Constant.URL_END_PUSH_EVENT;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        // A malformed reply produces the generic localized error string instead of the exception
        // text, and the exception itself is sent to Bugly.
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
