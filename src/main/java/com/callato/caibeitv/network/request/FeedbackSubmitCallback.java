/*
 * Posts user feedback text as the "content" field to URL_SUBMIT_FEEDBACK and tells the subclass
 * whether the server accepted it. Unlike the Utils-based checks in the neighbouring callbacks,
 * success is decided directly from the reply: only a numeric "code" equal to 200 counts. Any other
 * code passes the reply's "message" to onSubmitFailure, and parse errors pass the generic
 * get_msg_error text.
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

public abstract class FeedbackSubmitCallback extends BaseCallback {

    public FeedbackSubmitCallback(String content) {
        this.content = content;
    }

    /**
     * The feedback text to send. The onSuccess parameter of the same name hides this field, so
     * inside onSuccess "content" means the server reply.
     */
    private String content;

    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onSubmitFailure(error.msg);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject obj = new JSONObject(content);
            // Both "code" and "message" must be present, because getInt and getString throw
            // otherwise. So a reply with code 200 but no message still ends in the catch with the
            // generic error.
            int code = obj.getInt("code");
            String msg = obj.getString("message");
            if (code == 200) {
                onSubmitSuc();
            } else {
                onSubmitFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onSubmitFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        RequestParams param = new UrlParamsRequest();
        param.put("content", content);
        return param;
    }

    public abstract void onSubmitSuc();

    public abstract void onSubmitFailure(String faildMsg);

    @Override
    public String url() {
        return Constant.URL_SUBMIT_FEEDBACK;
    }
}
