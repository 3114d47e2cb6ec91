/*
 * Ends a live by posting its id as the form field live. The reply's data object becomes a
 * LiveResultBean for onCloseLiveSuccess, with the push date, push duration, watch count and gift
 * count. A rejected reply and a transport error both reach onGetFailure with their messages. A
 * parse error reaches it with a fixed string, and the exception goes to the crash report.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.entity.LiveResultBean;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * Ends a live; the answer holds the live's figures.
 */
public abstract class CloseLiveRequest extends BaseCallback {
    private String liveId;

    public CloseLiveRequest(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Uses the same callback as a rejected reply, so callers handle both cases in one place.
     */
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
                JSONObject data = json.getJSONObject("data");
                // Each figure is read with optString, so a missing field becomes an empty string;
                // only a missing data object fails the parse.
                LiveResultBean result = new LiveResultBean();
                result.pushDate = data.optString("push_date");
                result.pushDuration = data.optString("push_duration");
                result.watchCount = data.optString("watch_count");
                result.giftCount = data.optString("gift_count");
                onCloseLiveSuccess(result);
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
        return Constant.URL_CLOSE_LIVE;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("live", liveId);
        return params;
    }

    public abstract void onCloseLiveSuccess(LiveResultBean result);

    public abstract void onGetFailure(String msg);
}
