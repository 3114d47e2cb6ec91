/*
 * Sends one gift in a live room and reports success or failure through abstract callbacks. The
 * room and gift id come from the constructor. params() posts them with a total count, and
 * onSuccess checks the response status to choose onGetSuc or onGetFailure.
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

public abstract class SendGiftRequest extends BaseCallback {

    private String room;
    private int giftId;
    /**
     * Always 1: no setter or constructor argument changes it, so each request sends a single gift.
     */
    private int total = 1;

    public SendGiftRequest(String room, int giftId) {
        this.room = room;
        this.giftId = giftId;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode msg) {
        super.onFaliled(msg);
        onGetFailure(msg.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The server message is read first so a rejected send can pass it to onGetFailure. A
            // body that is not JSON is caught below and replaced by a generic localized message.
            String desc = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                onGetSuc();
            } else {
                onGetFailure(desc);
            }
        } catch (Exception e) {
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    @Override
    public RequestParams params() {
        RequestParams urlParams = new UrlParamsRequest();
        urlParams.put("room", room);
        urlParams.put("gift", giftId);
        urlParams.put("total", total);
        return urlParams;
    }

    @Override
    public String url() {
        return Constant.URL_LIVE_SEND_GIFT;
    }

    public abstract void onGetFailure(String msg);

    public abstract void onGetSuc();
}
