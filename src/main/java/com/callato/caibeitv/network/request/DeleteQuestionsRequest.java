/*
 * Deletes a comment from a group by sending the comment value and the group id to one fixed
 * endpoint. A valid status calls onSubmitSuc; a bad status passes the server message to
 * onSubmitfail, and a transport failure or unparsable body also ends in onSubmitfail.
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

public abstract class DeleteQuestionsRequest extends BaseCallback {
    private String groupId,comment;

    public DeleteQuestionsRequest(String groupId, String comment) {
        this.groupId = groupId;
        this.comment = comment;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onSubmitfail(error.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jobj = new JSONObject(response);
            String msg = Utils.getMsg(jobj);
            // Only the status is checked; the rest of the body is ignored on success.
            if (Utils.validationStatusCode(jobj)) {

                onSubmitSuc();
            } else {
                onSubmitfail(msg);
            }

        } catch (Exception e) {
            // Parse errors get the generic localized message rather than the server text, which
            // may not have been read yet.
            onSubmitfail(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    @Override
    public String url() {
        return Constant.URL_GET_T_G_DELETE_QUESTIONS;
    }

    @Override
    public RequestParams params() {
        RequestParams requestParams = new UrlParamsRequest();
        requestParams.put("comment", comment);
        requestParams.put("cgroup", groupId);
        return requestParams;
    }

    public abstract void onSubmitSuc();

    public abstract void onSubmitfail(String msg);
}
