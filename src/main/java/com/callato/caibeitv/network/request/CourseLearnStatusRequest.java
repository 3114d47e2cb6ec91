/*
 * Fetches one page of per-user learning status for a course within a cgroup and turns it into a
 * flat list of TGCourseLearnBean rows. Every request value travels in the query string built by
 * url(), so params() only defers to the base class. When the status check passes, onSuccess emits
 * an optional summary row followed by one row per user, then hands the list to onGetSuc. A failed
 * check, a parse error or a transport error each end in onGetfaild.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TGCourseLearnBean;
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

public abstract class CourseLearnStatusRequest extends BaseCallback {
    private String cgroup;
    private String course;
    /**
     * Sent as need_overview_data exactly as given; the summary row is added only when the reply
     * actually contains overview_data, whatever this value is.
     */
    private int needOverviewData;
    private int page;

    public CourseLearnStatusRequest(String cgroup, String course, int needOverviewData, int page) {
        this.course = course;
        this.cgroup = cgroup;
        this.needOverviewData = needOverviewData;
        this.page = page;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // Example: page 2, cgroup "g1", course "c7" and needOverviewData 1 give
        // ...?page=2&cgroup=g1&course=c7&need_overview_data=1, with each value concatenated as it
        // is.
        return Constant.URL_GET_T_G_LEARN_STATUS_COURSE + "?page=" + page + "&cgroup=" + cgroup + "&course=" + course + "&need_overview_data=" + needOverviewData;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                List<TGCourseLearnBean> learnList = new ArrayList<>();
                // The summary row is marked type 0 and is added before any user row, so when
                // present it sits at index 0; user rows are marked type 1.
                if (jsonObject.getJSONObject("data").has("overview_data")) {
                    TGCourseLearnBean tgCourseLearnBean = new TGCourseLearnBean();
                    JSONObject dataObject = jsonObject.getJSONObject("data").getJSONObject("overview_data");
                    tgCourseLearnBean.type = 0;
                    tgCourseLearnBean.completeCount = dataObject.getString("complete_count");
                    tgCourseLearnBean.unfinishedCount = dataObject.getString("unfinished_count");
                    tgCourseLearnBean.allCompleteRatio = dataObject.getString("complete_ratio");
                    learnList.add(tgCourseLearnBean);
                }
                JSONArray userArray = jsonObject.getJSONObject("data").optJSONArray("list");
                // Each user field is read with getString, so one missing field aborts the whole
                // page through the catch block rather than skipping that user.
                for (int i = 0; i < userArray.length(); i++) {
                    TGCourseLearnBean tgCourseLearnBean = new TGCourseLearnBean();
                    JSONObject userObject = userArray.getJSONObject(i);
                    tgCourseLearnBean.type = 1;
                    tgCourseLearnBean.userId = userObject.getString("user");
                    tgCourseLearnBean.learnLabel = userObject.getString("learn_status_label");
                    tgCourseLearnBean.avatar = userObject.getString("user_avatar");
                    tgCourseLearnBean.avatarThumb = userObject.getString("user_avatar_thumb");
                    tgCourseLearnBean.userName = userObject.getString("user_nickname");
                    tgCourseLearnBean.completeRatio = userObject.getString("complete_ratio");
                    learnList.add(tgCourseLearnBean);
                }
                onGetSuc(learnList);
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
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetfaild(errorCode.msg);
    }

    public abstract void onGetSuc(List<TGCourseLearnBean> learnList);

    public abstract void onGetfaild(String errorString);
}
