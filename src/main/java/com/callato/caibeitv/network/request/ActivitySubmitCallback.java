/*
 * Submits an activity id to the endpoint in URL_ACTIVITY_SUBMIT and reports the result to the
 * subclass through one of two callbacks. Two cases end in onSubmitFailure with a message: a
 * transport failure arriving through onFaliled, and a reply that Utils.validationStatusCode
 * rejects. A reply that cannot be parsed also reports failure, using the get_msg_error string, and
 * the exception goes to Bugly. Only onSubmitSuc signals success, and it carries no payload.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class ActivitySubmitCallback extends BaseCallback {

    public ActivitySubmitCallback(String activityId) {
        this.activityId = activityId;
    }

    /**
     * Set once by the constructor and sent as the "activity" form field.
     */
    private String activityId;

    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onSubmitFailure(error.msg);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        // Any exception while parsing, including a body that is not JSON at all, is caught below,
        // so a malformed reply still ends in onSubmitFailure.
        try {
            JSONObject obj = new JSONObject(content);
            // The message is read before the status check so the failure branch has it ready.
            String msg = Utils.getMsg(obj);
            if (Utils.validationStatusCode(obj)) {
                onSubmitSuc();
            } else {
                onSubmitFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            onSubmitFailure(context.getString(R.string.get_msg_error));
        }
    }

    @Override
    public RequestParams params() {
        // A plain RequestParams with a single field; the endpoint itself is fixed and does not
        // depend on the id.
        RequestParams param = new RequestParams();
        param.put("activity", activityId);
        return param;
    }

    public abstract void onSubmitSuc();

    public abstract void onSubmitFailure(String faildMsg);

    @Override
    public String url() {
        return Constant.URL_ACTIVITY_SUBMIT;
    }
}
