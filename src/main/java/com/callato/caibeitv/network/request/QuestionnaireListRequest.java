/*
 * Fetches one page of questionnaires or exams for a group. kind picks the endpoint, and the page,
 * group and filter go into the query. Each entry of the reply's "data.list" becomes a
 * TGQuestionnairesBean, and the list is passed to onGetSuc. A rejected status passes the server
 * message to onGetfaild. Parse errors pass the generic message there instead and are also posted
 * to the crash reporter.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TGQuestionnairesBean;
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
 * <p>
 * 获取问卷或考试列表数据
 * </p>
 */

public abstract class QuestionnaireListRequest extends BaseCallback {
    public abstract void onGetfaild(String msg);

    public abstract void onGetSuc(List<TGQuestionnairesBean> list);

    private String groupId;
    private int page;
    private String filterType;
    /**
     * Only 1 selects questionnaires; any other value, not just 2, selects exams.
     */
    private int kind; //1为问卷 2为考试

    /**
     * @param groupId    用户教研组id
     * @param filterType 筛选类型
     * @param kind       1 问卷,2 考试
     * @param page       页码
     */
    public QuestionnaireListRequest(String groupId, String filterType, int kind, int page) {
        this.groupId = groupId;
        this.filterType = filterType;
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetfaild(error.msg);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        try {
            JSONObject resObj = new JSONObject(result);
            String msg = Utils.getMsg(resObj);
            if (Utils.validationStatusCode(resObj)) {
                JSONObject dataObj = resObj.getJSONObject("data");
                // optJSONArray gives null when "list" is missing, and the length() call below then
                // throws, which lands in the catch with the generic message. An empty array
                // instead gives onGetSuc with an empty list.
                JSONArray jb_list = dataObj.optJSONArray("list");
                List<TGQuestionnairesBean> list = new ArrayList<TGQuestionnairesBean>();
                for (int i = 0; i < jb_list.length(); i++) {
                    TGQuestionnairesBean item = new TGQuestionnairesBean();
                    JSONObject jb_ite = jb_list.getJSONObject(i);
                    // id, title, introduction, cover, cover_thumb and start_time are read with
                    // get*, so one incomplete entry fails the whole page.
                    item.id = jb_ite.getString("id");
                    item.title = jb_ite.getString("title");
                    item.introduction = jb_ite.getString("introduction");
                    item.cover = jb_ite.getString("cover");
                    item.coverThumb = jb_ite.getString("cover_thumb");
                    item.startTime = jb_ite.getInt("start_time");
                    // end_time and icon_type are optional and default to 0.
                    item.endTime = jb_ite.optInt("end_time");
                    item.iconType = jb_ite.optInt("icon_type");
                    // The permission flags count as true only for 1, and a missing key reads as
                    // false.
                    item.isReadData = jb_ite.optInt("can_read_data")==1;
                    item.isDelete = jb_ite.optInt("can_delete")==1;
                    item.isRelease = jb_ite.optInt("can_release_exam")==1;
                    list.add(item);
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
        // For example, kind 1, page 2, group "g" and filter "all" give URL_GET_T_G_QUESTIONNAIRES
        // + "?page=2&cgroup=g&filter_type=all"; the exam URL uses the same query.
        if (kind == 1) {
            return Constant.URL_GET_T_G_QUESTIONNAIRES + "?page=" + page + "&cgroup=" + groupId + "&filter_type=" + filterType;
        } else {
            return Constant.URL_GET_T_G_EXAM + "?page=" + page + "&cgroup=" + groupId + "&filter_type=" + filterType;
        }

    }
}
