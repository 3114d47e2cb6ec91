/*
 * Fetches the two push addresses of one live with a GET built from its id and turns the reply into
 * one callback: onGetSuc with both addresses, or onGetFailure with a message for transport errors,
 * a failing status code or an unparseable reply.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * Gets the addresses a live is pushed to: the site's own and the Yinshi one.
 */
public abstract class LivePushUrlRequest extends BaseCallback {
    private String liveId;

    public LivePushUrlRequest(String liveId) {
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
                JSONObject data = json.getJSONObject("data");
                // optString gives "" for a missing address, so a reply carrying only push_url
                // still reaches onGetSuc, with an empty Yinshi address.
                onGetSuc(data.optString("push_url"), data.optString("yinshi_push_url"));
            } else {
                onGetFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error, such as a missing data object, is shown as the generic localized
            // error and reported to Bugly.
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_GET_LIVE_PUSH + "?live=" + liveId;
    }

    public abstract void onGetSuc(String sitePushUrl, String yinshiPushUrl);

    public abstract void onGetFailure(String msg);
}
