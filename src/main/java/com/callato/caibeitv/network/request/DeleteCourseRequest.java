/*
 * Posts a courses value and a cgroup to the delete-course endpoint and maps the JSON reply to
 * onSubmitSuc or onSubmitfail, which a subclass supplies. params() builds the form body and url()
 * names the endpoint. onSuccess decides by the shared status check and passes on the server
 * message when the request is rejected. onFaliled routes transport errors to the same failure
 * callback.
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

public abstract class DeleteCourseRequest extends BaseCallback {
    private String cgroup;
    private String courses;

    public DeleteCourseRequest(String cgroup, String courses) {
        this.cgroup = cgroup;
        this.courses = courses;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("courses", courses);
        params.put("cgroup", cgroup);
        return params;
    }

    @Override
    public String url() {
        return Constant.URL_POST_T_G_DELETE_COURSE;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        // Parse errors give the caller a generic localized message and post the exception to
        // Bugly, so every kind of error reaches the caller through the one failure callback.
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
