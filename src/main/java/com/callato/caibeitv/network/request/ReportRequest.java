/*
 * Submits a report of a target for a reason and turns the reply into onSubmitSuc or onSubmitfail.
 * The three-argument constructor leaves user null, so such reports send only reason, type and
 * target.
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
 * Reports a live viewer or a micro class for the chosen reason.
 */
public abstract class ReportRequest extends BaseCallback {
    private String reason;
    private String type;
    private String target;
    private String user;

    public ReportRequest(String reason, String type, String target) {
        this.reason = reason;
        this.type = type;
        this.target = target;
    }

    /**
     * user: the reported viewer.
     */
    public ReportRequest(String reason, String type, String target, String user) {
        // Delegates so the three shared fields are set in one place before user is added.
        this(reason, type, target);
        this.user = user;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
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
            // Parsing failures show the generic localized error, not the server's message, since
            // none could be read.
            onSubmitfail(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_REPORT;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("reason", reason);
        params.put("type", type);
        params.put("target", target);
        // A null user is left out of the request entirely rather than sent empty, so passing null
        // to the four-argument constructor behaves like the three-argument one.
        if (user != null) {
            params.put("user", user);
        }
        return params;
    }

    public abstract void onSubmitSuc();

    public abstract void onSubmitfail(String msg);
}
