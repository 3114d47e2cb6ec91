/*
 * Sends a request that switches linked-microphone mode on or off for a room and turns the server
 * reply into one of two abstract callbacks. params() builds the room and a 1/0 "options" value,
 * and url() fixes the endpoint. onSuccess and onFaliled then end in a call to onGetSuc or
 * onGetFailure.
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

public abstract class ChangeLinkMicRequest extends BaseCallback {

    private String room;
    private boolean option;//true:开启连麦，false:关闭连麦

    public ChangeLinkMicRequest(String room, boolean option) {
        this.room=room;
        this.option=option;
    }

    @Override public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = Utils.getMsg(jsonObject);
            if(Utils.validationStatusCode(jsonObject)){
                onGetSuc();
            }
            else {
                onGetFailure(msg);
            }
        }
        catch (Exception e){
            // Any parsing failure, such as a reply that is not JSON, is reported with the generic
            // localized error text and is also posted to Bugly's crash reporter.
            onGetFailure(context.getString(R.string.get_msg_error));
            //错误收集
            CrashReport.postCatchedException(e);

            e.printStackTrace();
        }
    }

    @Override
    public RequestParams params() {
        RequestParams params =new UrlParamsRequest();
        params.put("room",room);
        // The boolean is sent as an integer: true becomes 1 and false becomes 0.
        params.put("options",option?1:0);
        return params;
    }

    @Override
    public String url() {
        return Constant.URL_CHANGE_LINK_MIC;
    }

    public abstract void onGetFailure(String msg);

    public abstract void onGetSuc();
}
