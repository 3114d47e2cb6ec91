/*
 * Fetches the training feedback questions and hands them to the subclass as raw JSON array text.
 * No parameters are added and the URL is fixed. A failed status, transport error or malformed body
 * goes to onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 强训反馈
 */
public abstract class TrainFeedbackRequest2 extends BaseCallback {

    @Override
    public void onSuccess(String entity) {
        super.onSuccess(entity);
        try {
            JSONObject object = new JSONObject(entity);
            String msg = Utils.getMsg(object);
            if (Utils.validationStatusCode(object)) {
                // The questions array is turned back into text, so an empty array arrives as "[]"
                // and still counts as success. A missing data or questions key throws and ends in
                // the generic failure.
                String questions = object.getJSONObject("data").getJSONArray("questions").toString();
                onQuestionsLoaded(questions);
            } else {
                onGetFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception type lands here with the generic resource message.
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public RequestParams params() {
        // No parameters are added; the request relies on the base class defaults.
        return super.params();
    }

    @Override
    public String url() {
        return Constant.URL_TRAIN_FEEDBACK;
    }

    public abstract void onGetFailure(String msg);

    public abstract void onQuestionsLoaded(String questions);
}
