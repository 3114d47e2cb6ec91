/*
 * Queries the push status for a play URL and hands data.status back to the subclass as an int. The
 * play URL is the only input and travels in the query string, so params() adds nothing beyond the
 * base parameters. A transport error, a failed status check or a parse error all reach
 * onGetFailure.
 */
package com.callato.caibeitv.network.request;

import android.net.Uri;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class PushStatusCallback extends BaseCallback {

    public PushStatusCallback(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * The raw play URL as given; it is encoded only when url() builds the query.
     */
    private String playUrl;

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
            String msg = Utils.getMsg(obj);
            if (Utils.validationStatusCode(obj)) {
                // optInt yields 0 when status is missing or not numeric, so a 0 passed to
                // onGetPushStatus looks the same as an absent value. A missing data object, by
                // contrast, throws and goes to the catch.
                int status = obj.getJSONObject("data").optInt("status");
                onGetPushStatus(status);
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
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // playUrl is percent-encoded so characters like & or ? inside it stay part of the value.
        return Constant.URL_QUERY_PUSH_STATUS + "?play_url=" + Uri.encode(playUrl);
    }

    public abstract void onGetPushStatus(int status);

    public abstract void onGetFailure(String faildMsg);
}
