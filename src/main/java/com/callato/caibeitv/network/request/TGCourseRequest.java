/*
 * Loads one page of courses for a course group. url() puts the page number and the group into the
 * query string. onSuccess maps each item of data.list to a TGCourseBean and passes the list to
 * onGetSuc. A rejected status, a transport error or any parse exception all end in onGetfaild with
 * a message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TGCourseBean;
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

public abstract class TGCourseRequest extends BaseCallback {
    public abstract void onGetfaild(String msg);

    public abstract void onGetSuc(List<TGCourseBean> list);
    private int pageSize;
    private int pageNumber;
    private String courseGroup;

    /**
     * The page number is fixed at construction, so each page needs its own instance.
     */
    public TGCourseRequest(String courseGroup, int pageNumber) {
        this.courseGroup = courseGroup;
        this.pageNumber = pageNumber;
    }

    @Override
    public void onFaliled(ErrorCode errorNo) {
            super.onFaliled(errorNo);
            // Transport failures reach the subclass as the ErrorCode's message, through the same
            // handler as parse failures.
            onGetfaild(errorNo.msg);
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        try {
            JSONObject jsonObject = new JSONObject(t);
            // The message is taken before the status check so the rejected branch can pass the
            // server's text to onGetfaild.
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                JSONArray array = jsonObject.getJSONObject("data").optJSONArray("list");
                List<TGCourseBean> list = new ArrayList<TGCourseBean>();
                for (int i = 0; i < array.length(); i++) {
                    TGCourseBean bean = new TGCourseBean();
                    JSONObject jsonO = array.getJSONObject(i);
                    // course_id, title, cover, cover_thumb and teacher_name are required. Any
                    // missing key throws and fails the whole page.
                    String courseId = jsonO.getString("course_id");
                    String title = jsonO.getString("title");
                    String cover = jsonO.getString("cover");
                    String cover_thumb = jsonO.getString("cover_thumb");
                    String teacher_name = jsonO.getString("teacher_name");
                    // Optional. Only the value 1 sets isReadData, and a missing key reads as 0.
                    int can_read_data = jsonO.optInt("can_read_data");
                    bean.courseId = (courseId);
                    bean.title = title;
                    bean.cover = cover;
                    bean.coverThumb = cover_thumb;
                    bean.teacherName = teacher_name;
                    bean.isReadData = can_read_data == 1;
                    list.add(bean);
                }
                onGetSuc(list);
            } else {
                onGetfaild(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures report a generic localized string and post the exception to the Bugly
            // crash reporter.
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
        // For example, group "g" and page 2 give URL_GET_T_G_CAN_MANAGE_COURSE +
        // "?page=2&cgroup=g".
        return Constant.URL_GET_T_G_CAN_MANAGE_COURSE + "?page=" + pageNumber + "&cgroup=" + courseGroup;
    }

}
