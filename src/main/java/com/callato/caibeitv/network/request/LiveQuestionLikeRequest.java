/*
 * Sends a question id to the like endpoint and passes the resulting like count to the subclass.
 * The count is read from data.like_count. Every failure path ends in onGetFailure with a message,
 * including a transport error, a rejected status or a missing field.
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

public abstract class LiveQuestionLikeRequest extends BaseCallback {

    private String question;

    public LiveQuestionLikeRequest(String question) {
        this.question = question;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode code) {
        super.onFaliled(code);
        onGetFailure(code.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);

        try {
            JSONObject object = new JSONObject(response);
            String msg = Utils.getMsg(object);
            if (Utils.validationStatusCode(object)) {

                // getString also accepts a numeric field and returns its text, so a count of 12
                // arrives as "12".
                onGetLikeCount(object.getJSONObject("data").getString("like_count"));

            } else {
                onGetFailure(msg);
            }

        } catch (Exception e) {
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }

    }

    @Override
    public RequestParams params() {
        // The question id is the only form field sent.
        RequestParams params = new UrlParamsRequest();
        params.put("question", question);
        return params;
    }

    @Override
    public String url() {
        return Constant.URL_LIVE_QUESTION_LIKE;
    }

    public abstract void onGetLikeCount(String likeCount);

    public abstract void onGetFailure(String msg);
}
