/*
 * Fetches one page of submission status for a questionnaire within a cgroup and flattens it into a
 * single list of TGQuestionnaireStatusBean rows. An optional summary row of type 0 comes first,
 * followed by one type 1 row per user, so the receiver tells the summary from the user rows by the
 * type field. All four constructor values go into the query string of url(), and params() adds
 * nothing. Results arrive through onGetSuc, and every failure, including a parse exception,
 * arrives through onGetfaild.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TGQuestionnaireStatusBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取问卷提交状态列表
 */
public abstract class QuestionnaireStatusRequest extends BaseCallback {
    private String cgroup;
    private String questionnaire;
    /**
     * Sent as need_overview_data. Whether a summary row is built depends on the reply, not on this
     * value.
     */
    private int needOverviewData;
    private int page;

    public QuestionnaireStatusRequest(String cgroup, String questionnaire, int needOverviewData, int page) {
        this.questionnaire = questionnaire;
        this.cgroup = cgroup;
        this.needOverviewData = needOverviewData;
        this.page = page;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode code) {
        super.onFaliled(code);
        onGetfaild(code.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject object = new JSONObject(response);
            String msg = Utils.getMsg(object);
            if (Utils.validationStatusCode(object)) {

                List<TGQuestionnaireStatusBean> list = new ArrayList<>();
                TGQuestionnaireStatusBean bean;
                JSONObject jsonObject;

                // The summary row is added only if the reply contains overview_data. For example,
                // with a summary and three users the list holds four beans, with the summary at
                // index 0.
                if (object.getJSONObject("data").has("overview_data")) {
                    bean = new TGQuestionnaireStatusBean();
                    jsonObject = object.getJSONObject("data").getJSONObject("overview_data");
                    bean.type = 0;
                    // The counts and the ratio are kept as strings, exactly as the server sends
                    // them.
                    bean.completeCount = jsonObject.getString("complete_count");
                    bean.unfinishedCount = jsonObject.getString("unfinished_count");
                    bean.allCompleteRatio = jsonObject.getString("complete_ratio");
                    list.add(bean);
                }
                // optJSONArray returns null when list is absent. The length call then throws, and
                // the catch reports a failure even if a summary row was already parsed.
                JSONArray jsonArray = object.getJSONObject("data").optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    bean = new TGQuestionnaireStatusBean();
                    jsonObject = jsonArray.getJSONObject(i);
                    bean.type = 1;
                    bean.userId = jsonObject.getString("user");
                    // Each flag is true only for the value 1; an absent field gives false.
                    bean.isSubmit = jsonObject.optInt("submitted") == 1;
                    bean.submittedDate = jsonObject.getString("submitted_date");
                    bean.avatar = jsonObject.getString("user_avatar");
                    bean.avatarThumb = jsonObject.getString("user_avatar_thumb");
                    bean.userName = jsonObject.getString("user_nickname");
                    bean.isReadResult = jsonObject.optInt("can_read_results") == 1;

                    list.add(bean);
                }


                onGetSuc(list);

            } else {
                onGetfaild(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onGetfaild(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        return Constant.URL_GET_T_G_QUESTIONNAIRES_STATUS + "?page=" + page + "&cgroup=" + cgroup + "&questionnaire=" + questionnaire + "&need_overview_data=" + needOverviewData;
    }


    public abstract void onGetfaild(String msg);

    public abstract void onGetSuc(List<TGQuestionnaireStatusBean> list);
}
