/*
 * Posts a set of rooms together with a cgroup to the add-live endpoint and turns the reply into
 * one of two abstract callbacks that a subclass implements. params() builds the form body and
 * url() names the endpoint. onSuccess parses the JSON reply and calls onSubmitSuc when the shared
 * status check passes, or onSubmitfail with the server message when it does not. onFaliled sends
 * transport errors to the same failure callback.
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

public abstract class AddLiveRequest extends BaseCallback {
    private String cgroup;
    private String rooms;

    public AddLiveRequest(String cgroup, String rooms) {
        this.cgroup = cgroup;
        this.rooms = rooms;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("rooms", rooms);
        params.put("cgroup", cgroup);
        return params;
    }

    @Override
    public String url() {
        return Constant.URL_POST_T_G_ADD_LIVE;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        // Any parse error, such as a body that is not JSON, ends in onSubmitfail with a generic
        // localized string, and the exception is posted to Bugly as a caught exception.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                onSubmitSuc();
            } else {
                onSubmitfail(msg);
            }
        } catch (Exception e) {
            onSubmitfail(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onSubmitfail(errorCode.msg);
    }

    public abstract void onSubmitfail(String errorString);

    public abstract void onSubmitSuc();
}
