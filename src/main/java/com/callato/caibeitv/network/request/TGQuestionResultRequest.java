/*
 * Fetches one page of questionnaire completion results for a group and flattens them into a single
 * list of TGQuestionResultBean rows. An optional summary row (type 0) comes first, then one row
 * per user (type 1). The list goes to onGetList, and failures go to onGetfaild. All query values
 * are put straight into the URL built by url().
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TGQuestionResultBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *描述：问卷结果统计
 */
public abstract class TGQuestionResultRequest extends BaseCallback {
    private String question;
    private String cgroup;
    /**
     * Sent as given under need_overview_data. The parser only looks at whether the reply contains
     * overview_data.
     */
    private int needOverviewData;
    private int page;

    public TGQuestionResultRequest(String cgroup, String question, int needOverviewData, int page) {
        this.question = question;
        this.cgroup = cgroup;
        this.needOverviewData = needOverviewData;
        this.page = page;
    }

    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onGetfaild(error.msg);
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        try {
            JSONObject json = new JSONObject(t);
            String msg = Utils.getMsg(json);
            if (Utils.validationStatusCode(json)) {
                ArrayList<TGQuestionResultBean>list = new ArrayList<>();
                JSONObject data;
                // The summary row is added only when the server includes "overview_data", so
                // callers must check each row's type rather than assume position 0 is a summary.
                if(json.getJSONObject("data").has("overview_data")){
                    TGQuestionResultBean bean = new TGQuestionResultBean();
                    data = json.getJSONObject("data").getJSONObject("overview_data");
                    //完成条数
                    bean.type = 0;
                    // Counts and the ratio are kept as strings, exactly as the server sent them.
                    bean.completeCount = data.getString("complete_count");
                    bean.unfinishedCount =  data.getString("unfinished_count");
                    bean.allCompleteRatio = data.getString("complete_ratio");
                    list.add(bean);
                }
                JSONArray array = json.getJSONObject("data").optJSONArray("list");
                for(int i=0;i<array.length();i++){
                    TGQuestionResultBean bean = new TGQuestionResultBean();
                    data = array.getJSONObject(i);
                    // Type 1 marks a per-user row. Each getString below throws if its key is
                    // missing, and the whole page then fails with the generic message.
                    bean.type = 1;
                    bean.userId = data.getString("user");
                    bean.avatar = data.getString("user_avatar");
                    bean.avatarThumb = data.getString("user_avatar_thumb");
                    bean.userName = data.getString("user_nickname");
                    // optInt gives 0 when "commented" is absent, so the user counts as not
                    // commented.
                    bean.isComment = data.optInt("commented") == 1;
                    bean.commentTime = data.getString("commented_date");
                    list.add(bean);
                }
                onGetList(list);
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
        // Example: page 1, cgroup "g", question "q" and need 1 give
        // ?page=1&cgroup=g&question=q&need_overview_data=1. The values are appended without
        // encoding.
        return Constant.URL_GET_T_G_QUESTION_RESULT+"?page="+page+"&cgroup="+cgroup+"&question="+question+"&need_overview_data="+needOverviewData;
    }
    public abstract void onGetList(ArrayList<TGQuestionResultBean> list);
    public abstract void onGetfaild(String msg);
}
