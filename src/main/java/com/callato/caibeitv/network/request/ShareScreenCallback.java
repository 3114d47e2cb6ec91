/*
 * Posts a room id as the "room" field to the endpoint in URL_START_SHARE_SCREEN_URL and reports
 * whether the server accepted it. Apart from that endpoint constant, its flow matches
 * ShareRoomCallback: success calls onGetSuc with no data, and transport errors, a failed status
 * check and parse errors call onGetFailure. Parse errors are also reported to Bugly.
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

public abstract class ShareScreenCallback extends BaseCallback {

    public ShareScreenCallback(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Set once in the constructor and sent as the "room" field.
     */
    private String roomId;

    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject obj = new JSONObject(content);
            // The message is read before the status check so the failure branch has it; no payload
            // from the reply is used.
            String msg = Utils.getMsg(obj);
            if (Utils.validationStatusCode(obj)) {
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
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("room", roomId);
        return params;
    }

    @Override
    public String url() {
        return Constant.URL_START_SHARE_SCREEN_URL;
    }

    public abstract void onGetSuc();

    public abstract void onGetFailure(String faildMsg);
}
