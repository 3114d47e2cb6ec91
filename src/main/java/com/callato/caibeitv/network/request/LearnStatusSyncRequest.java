/*
 * Reports a learning status for a target and sub-target, and passes the server's next sync
 * interval to onGetInterval. Any failure, whether network, server code or parse, goes to
 * onGetFail.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * Reports the learning status and receives the next sync interval.
 */
public abstract class LearnStatusSyncRequest extends BaseCallback {
    private String target;
    private String subTarget;
    private String targetType;
    private int status;

    /**
     * The four values are stored as given and sent unchanged by params().
     */
    public LearnStatusSyncRequest(String targetType, String target, String subTarget, int status) {
        this.targetType = targetType;
        this.target = target;
        this.subTarget = subTarget;
        this.status = status;
    }

    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onGetFail(error.msg);
    }

    @Override
    public void onSuccess(String t) {
        // Calling the super hook inside the try means an exception there also reaches onGetFail.
        try {
            super.onSuccess(t);
            JSONObject data = new JSONObject(t);
            int code = data.getInt("code");
            String message = data.getString("message");
            // Success is judged only by the literal code 200 in the reply.
            if (code == 200) {
                // A missing "interval" gives 0. A missing "data" object throws and is caught
                // below.
                onGetInterval(data.getJSONObject("data").optInt("interval"));
            } else {
                onGetFail(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFail(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }


    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        // Sends four keys. The status int is sent as its decimal value.
        params.put("target_type", targetType);
        params.put("target", target);
        params.put("sub_target", subTarget);
        params.put("status", status);
        return params;
    }

    @Override
    public String url() {
        return Constant.URL_SYNC_LEARN_STATUS;
    }

    public abstract void onGetInterval(int interval);

    public abstract void onGetFail(String msg);
}
