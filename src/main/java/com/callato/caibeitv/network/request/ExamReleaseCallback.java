/*
 * Releases an exam by posting its id, in the "exam" field, to the fixed endpoint in
 * URL_POST_T_G_EXAM_RELEASE, and reports the outcome through onSubmitSuc or onSubmitfail. A failed
 * transport, a reply whose status check fails and a reply that cannot be parsed all go to
 * onSubmitfail. In the parse case the message is the get_msg_error string, and the exception is
 * also reported to Bugly.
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

public abstract class ExamReleaseCallback extends BaseCallback {

    public ExamReleaseCallback(String examId) {
        this.examId = examId;
    }

    /**
     * Set once in the constructor and sent as the "exam" field.
     */
    private String examId;

    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onSubmitfail(error.msg);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            // No payload from the reply is used; only its status and its message matter.
            JSONObject obj = new JSONObject(content);
            String msg = Utils.getMsg(obj);
            if (Utils.validationStatusCode(obj)) {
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
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        // The id is the only field, and a null id is passed on to the params object as given.
        params.put("exam", examId);
        return params;
    }

    @Override
    public String url() {
        return Constant.URL_POST_T_G_EXAM_RELEASE;
    }

    public abstract void onSubmitSuc();

    public abstract void onSubmitfail(String faildMsg);
}
