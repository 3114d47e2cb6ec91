/*
 * Deletes an exam or a questionnaire from a group, chosen by targetType, and reports plain success
 * or a failure message. url() and params() branch on the same targetType test, so the endpoint and
 * the id key always agree.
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

public abstract class DeleteExamRequest extends BaseCallback {
    private String groupId,targetId;
    /**
     * 1 means questionnaire; every other value, including 0, is treated as an exam.
     */
    private int targetType;

    public DeleteExamRequest(String groupId, String targetId, int targetType) {
        this.groupId = groupId;
        this.targetId = targetId;
        this.targetType = targetType;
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
            // Any parse error, including a body that is not JSON, reports the generic
            // get_msg_error string and is sent to the crash reporter.
            JSONObject jobj = new JSONObject(response);
            String msg = Utils.getMsg(jobj);
            if (Utils.validationStatusCode(jobj)) {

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
    public String url() {
        // For example targetType 1 with targetId "7" sends questionnaires=7 to the questionnaire
        // delete endpoint, while targetType 2 sends exams=7 to the exam delete endpoint.
        if(targetType == 1){
            return Constant.URL_GET_T_G_DELETE_QUESTIONNAIRES;
        }
        return Constant.URL_GET_T_G_DELETE_EXAM;
    }

    @Override
    public RequestParams params() {
        RequestParams requestParams = new UrlParamsRequest();

        if(targetType == 1){
            requestParams.put("questionnaires", targetId);
        }else {
            requestParams.put("exams", targetId);
        }
        // The group id goes with both kinds of target.
        requestParams.put("cgroup", groupId);
        return requestParams;
    }

    public abstract void onSubmitSuc();

    public abstract void onSubmitfail(String msg);
}
