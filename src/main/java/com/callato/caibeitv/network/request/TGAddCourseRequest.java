/*
 * Posts a training-group id and a comma-joined string of course ids, then reports the server's
 * verdict through onSubmitSuc or onSubmitfail. Nothing in the reply beyond its status and message
 * is read.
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
 * Adds courses (ids joined by commas) to a training group.
 */
public abstract class TGAddCourseRequest extends BaseCallback {
    private String cgroup;
    /**
     * The ids are sent unchanged, so the caller must join them itself, for example "12,15,20"; no
     * splitting or trimming happens here.
     */
    private String courses;

    public TGAddCourseRequest(String cgroup, String courses) {
        this.cgroup = cgroup;
        this.courses = courses;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        // Network-level errors reach the same onSubmitfail as a rejected status, carrying the
        // error code's message.
        onSubmitfail(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            String msg = Utils.getMsg(json);
            if (Utils.validationStatusCode(json)) {
                onSubmitSuc();
            } else {
                onSubmitfail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed reply shows the generic localized error and is reported to Bugly.
            onSubmitfail(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_POST_T_G_ADD_COURSE;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("cgroup", cgroup);
        params.put("courses", courses);
        return params;
    }

    public abstract void onSubmitSuc();

    public abstract void onSubmitfail(String msg);
}
