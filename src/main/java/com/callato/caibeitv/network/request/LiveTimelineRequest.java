/*
 * Fetches a live room's timeline and turns its first entry into a LiveEventBean for the subclass.
 * The room id is set once and appended to the query string in url(). onSuccess checks the status,
 * reads data.list, and sets flags on the bean according to the entry's option_type. Transport
 * errors, rejected statuses and parse errors all reach onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.LiveEventBean;
import com.callato.caibeitv.entity.LiveQuestionBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LiveTimelineRequest extends BaseCallback {

    private String roomId;

    public LiveTimelineRequest(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String desc = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                // Only index 0 of this list is examined; any later entries are ignored.
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                LiveEventBean liveEventBean = new LiveEventBean();
                // An empty list still reaches onEventLoaded, with a bean none of whose fields were
                // set here.
                if(jsonArray.length()>0){
                    liveEventBean.isEvent = true;
                    JSONObject event = jsonArray.getJSONObject(0);
                    String optionType = event.getString("option_type");
                    liveEventBean.optionType = optionType;
                    // option_type is matched ignoring case, so QUESTION and question both take
                    // this branch. A value that matches none of the four branches still gives
                    // isEvent true and the raw optionType, with no kind flag set.
                    if(optionType.equalsIgnoreCase("question")){
                        liveEventBean.isLiveQuestion = true;
                        // A question's author sits under question.user, while for link_mic the
                        // user object is on the event itself.
                        JSONObject question = event.getJSONObject("question");
                        LiveQuestionBean liveQuestionBean = new LiveQuestionBean();
                        liveQuestionBean.questionId = question.getString("id");
                        liveQuestionBean.headUrl = question.getJSONObject("user").getString("avatar_thumb");
                        liveQuestionBean.name = question.getJSONObject("user").getString("nickname");
                        liveQuestionBean.questionTxt = question.getString("question");
                        // like_count and price are kept as the strings that getString returns.
                        liveQuestionBean.zanNum = question.getString("like_count");
                        liveQuestionBean.price = question.getString("price");
                        liveEventBean.liveQuestionBean = liveQuestionBean;
                    }else if(optionType.equalsIgnoreCase("link_mic")){
                        liveEventBean.isLinkMic = true;
                        liveEventBean.linkMicHeadUrl = event.getJSONObject("user").getString("avatar_thumb");
                        liveEventBean.linkMicName = event.getJSONObject("user").getString("nickname");
                    }else if(optionType.equalsIgnoreCase("share_image")){
                        liveEventBean.isShareImg = true;
                    }else if(optionType.equalsIgnoreCase("share_screen")){
                        liveEventBean.isShareScreen = true;
                    }
                }
                onEventLoaded(liveEventBean);
            } else {
                onGetFailure(desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        return Constant.URL_GET_TIME_LINE_URL + "?room=" + roomId;
    }

    public abstract void onEventLoaded(LiveEventBean liveEventBean);

    public abstract void onGetFailure(String msg);
}
