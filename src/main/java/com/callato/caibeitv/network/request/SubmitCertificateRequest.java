/*
 * Submits a certificate request for one major and reports only whether the server accepted it. The
 * major id is sent as the single "major" parameter. Errors from parsing, status or transport all
 * reach onSubmitfail with a message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 提交证书
 */
public abstract class SubmitCertificateRequest extends BaseCallback {

    /**
     * Sent as the "major" form field.
     */
    private String majorId;

    public SubmitCertificateRequest(String majorId) {
        this.majorId = majorId;
    }

    @Override
    public void onSuccess(String entity) {
        super.onSuccess(entity);
        try {
            JSONObject object = new JSONObject(entity);
            String msg = Utils.getMsg(object);
            // Success carries no data; only the status check decides which callback runs.
            if (Utils.validationStatusCode(object)) {
                onSubmitSuc();
            } else {
                onSubmitfail(msg);
            }
        } catch (Exception e) {
            // The subclass is notified before the exception is reported to Bugly and printed.
            onSubmitfail(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onSubmitfail(error.msg);
    }

    @Override
    public RequestParams params() {

        RequestParams params = new UrlParamsRequest();
        params.put("major", majorId);

        return params;
    }

    @Override
    public String url() {
        return Constant.URL_SUBMIT_MAJOR_CERTIFICATE;
    }

    public abstract void onSubmitfail(String msg);

    public abstract void onSubmitSuc();
}
