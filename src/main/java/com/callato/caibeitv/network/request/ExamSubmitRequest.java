/*
 * Posts a user's answers for one exam and turns the server's reply into a result summary for the
 * subclass. `params` sends the exam id, user id and answer string. `onSuccess` parses the reply.
 * On a valid status it builds an `ExamUserDetailBean` from three title/color pairs and hands it to
 * `onDetailLoaded`. Otherwise `onSubmitfail` receives the server message, the transport error
 * text, or a generic string when parsing throws.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ExamUserDetailBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 提交考试答案
 */
public abstract class ExamSubmitRequest extends BaseCallback {


    private String examId;
    private String userId;
    /**
     * Sent unchanged as the "results" parameter; its format is whatever the caller built.
     */
    private String results;

    public ExamSubmitRequest(String examId, String userId, String results) {
        this.examId = examId;
        this.userId = userId;
        this.results = results;
    }

    @Override
    public String url() {
        return Constant.URL_POST_T_G_EXAM_EXAMINATION;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("exam", examId);
        params.put("user", userId);
        params.put("results", results);
        return params;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        // The base handler runs first, then the subclass gets only the error's message text.
        super.onFaliled(error);
        onSubmitfail(error.msg);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        try {
            JSONObject obj = new JSONObject(result);
            // The message is read before the status check so the failure branch can report it.
            String message = Utils.getMsg(obj);
            if (Utils.validationStatusCode(obj)) {
                JSONObject objData = obj.getJSONObject("data");
                ExamUserDetailBean examUserDetailBean = new ExamUserDetailBean();
                // Status, score and qualified are each an object with "title" and "color";
                // getJSONObject/getString throw if any is missing, which sends the whole reply to
                // the catch block.
                examUserDetailBean.status = objData.getJSONObject("status_string").getString("title");
                examUserDetailBean.statusColor = objData.getJSONObject("status_string").getString("color");

                examUserDetailBean.score = objData.getJSONObject("score").getString("title");
                examUserDetailBean.scoreColor = objData.getJSONObject("score").getString("color");

                examUserDetailBean.qualified = objData.getJSONObject("is_qualified_string").getString("title");
                examUserDetailBean.qualifiedColor = objData.getJSONObject("is_qualified_string").getString("color");

                onDetailLoaded(examUserDetailBean);
            } else {
                onSubmitfail(message);
            }
        } catch (Exception e) {
            // Any parse exception becomes a localized generic message for the subclass, and the
            // exception is also reported to Bugly and printed.
            onSubmitfail(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }


    /**
     * Called inside the try block, so an exception thrown by the subclass here is also turned into
     * onSubmitfail.
     */
    public abstract void onDetailLoaded(ExamUserDetailBean examUserDetailBean);

    public abstract void onSubmitfail(String msg);

}
