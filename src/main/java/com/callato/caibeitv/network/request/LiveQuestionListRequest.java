/*
 * Fetches one page of questions asked in a live room and turns each one into a LiveQuestionBean.
 * room and page go into the query string built by url(), so params() only defers to the base
 * class. Once the status check passes, onSuccess reads data.page_size and data.questions, fills
 * one bean per question and calls onQuestionsLoaded with the list and the page size. Every other
 * outcome ends in onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.LiveQuestionBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LiveQuestionListRequest extends BaseCallback {
    /**
     * The constructor always replaces the default of 1 with its own page argument.
     */
    private int page = 1;
    private String room;

    public LiveQuestionListRequest(String room, int page) {
        this.page = page;
        this.room = room;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // Example: room "r5" and page 3 give ...?room=r5&page=3.
        return Constant.URL_LIVE_QUESTION_LIST + "?room=" + room + "&page=" + page;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                // page_size is taken from the server, not from the length of the list, and is
                // passed to the caller unchanged.
                int pageSize = jsonObject.getJSONObject("data").getInt("page_size");
                JSONArray questionArray = jsonObject.getJSONObject("data").getJSONArray("questions");
                List<LiveQuestionBean> questions = new ArrayList<>();
                for (int i = 0; i < questionArray.length(); i++) {
                    LiveQuestionBean liveQuestionBean = new LiveQuestionBean();
                    JSONObject object = questionArray.getJSONObject(i);
                    liveQuestionBean.questionId = object.getString("id");
                    // The asker's avatar thumbnail and nickname come from the nested user object,
                    // which must be present or the parse fails.
                    liveQuestionBean.headUrl = object.getJSONObject("user").getString("avatar_thumb");
                    liveQuestionBean.name = object.getJSONObject("user").getString("nickname");
                    liveQuestionBean.questionTxt = object.getString("question");
                    liveQuestionBean.zanNum = object.getString("like_count");
                    liveQuestionBean.price = object.getString("price");
                    // Only a _liked value of exactly 1 counts as liked; 0 or any other number
                    // gives false.
                    liveQuestionBean.isZan = (object.getInt("_liked") == 1) ? true : false;
                    liveQuestionBean.questionType = object.getInt("_status");
                    object.getInt("replied_start");
                    object.getInt("replied_end");
                    questions.add(liveQuestionBean);

                }
                onQuestionsLoaded(questions, pageSize);
            } else {
                onGetFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetFailure(errorCode.msg);
    }

    public abstract void onQuestionsLoaded(List<LiveQuestionBean> questions, int pageSize);

    public abstract void onGetFailure(String errorString);
}
