/*
 * Ends screen sharing for a room by sending the room id to a fixed endpoint, then reports success
 * with no data or a failure message. A valid status calls onGetSuc; a bad status, a transport
 * error or an unparsable body all call onGetFailure.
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

public abstract class EndShareScreenRequest extends BaseCallback {

    private String roomId;

    public EndShareScreenRequest(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jobj = new JSONObject(response);
            String msg = Utils.getMsg(jobj);
            // Success carries no payload; only the status in the body is examined.
            if (Utils.validationStatusCode(jobj)) {
                onGetSuc();
            } else {
                onGetFailure(msg);
            }

        } catch (Exception e) {
            // A body that is not valid JSON reaches here, so the caller gets the generic localized
            // message and the exception goes to the crash reporter.
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    @Override
    public String url() {

        return Constant.URL_END_SHARE_SCREEN_URL;
    }

    @Override
    public RequestParams params() {
        RequestParams requestParams = new UrlParamsRequest();
        requestParams.put("room", roomId);
        return requestParams;
    }

    public abstract void onGetFailure(String msg);

    public abstract void onGetSuc();
}
