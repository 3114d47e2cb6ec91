/*
 * Submits feedback text and an integer score for the training session identified by trainId. It
 * reports the outcome through onSubmitSuc or onSubmitFailed. Two known rejection codes are turned
 * into fixed messages, and other rejections pass on the server's message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class TrainFeedbackRequest extends BaseCallback {
    private String trainId;
    private String feedback;
    private int score;


    public TrainFeedbackRequest(String trainId, String feedback, int score) {
        this.trainId = trainId;
        this.feedback = feedback;
        this.score = score;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onSubmitFailed(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String statusMsg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                onSubmitSuc();
            } else {//210401: 培训还未结束  210402: 还没有签到
                // The status code is read again for each comparison, and a code that matches
                // neither falls through to the server's statusMsg.
                if (Utils.getStatusCode(jsonObject) == 210401) {
                    onSubmitFailed("培训还未结束");
                } else if (Utils.getStatusCode(jsonObject) == 210402) {
                    onSubmitFailed("还没有签到");
                } else {
                    onSubmitFailed(statusMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed responses produce the generic get_msg_error text and a Bugly report.
            onSubmitFailed(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_SUBMIT_TRAIN_FEEDBACK;
    }

    @Override
    public RequestParams params() {
        // The parameters go in a plain RequestParams, with score sent as an int.
        RequestParams params = new RequestParams();
        params.put("train", trainId);
        params.put("feedback", feedback);
        params.put("score", score);
        return params;
    }

    public abstract void onSubmitSuc();

    public abstract void onSubmitFailed(String errMsg);
}
