/*
 * Posts the live's id as the form field live to mark that sharing an image has ended. It reports
 * only whether the server accepted. A rejected reply and a transport error both reach onGetFailure
 * with their messages. A reply that cannot be parsed gives a fixed string and is sent to the crash
 * report.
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

/**
 * Tells the server that the host stopped sharing an image in a live.
 */
public abstract class EndShareRequest extends BaseCallback {
    private String liveId;

    public EndShareRequest(String liveId) {
        this.liveId = liveId;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetFailure(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            String msg = Utils.getMsg(json);
            if (Utils.validationStatusCode(json)) {
                onGetSuc();
            } else {
                onGetFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_END_SHARE_IMG_URL;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        // The live id is the only field; no image id is sent.
        params.put("live", liveId);
        return params;
    }

    public abstract void onGetSuc();

    public abstract void onGetFailure(String msg);
}
