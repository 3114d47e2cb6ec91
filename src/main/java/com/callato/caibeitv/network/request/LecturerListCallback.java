/*
 * Loads one page of a company's lecturers and delivers them together with the page size the server
 * reports. The page number given to the constructor goes into the URL query, and no form fields
 * are sent. onSuccess reads data.page_size and data.teachers, builds a LecturerBean per teacher
 * from required fields plus optional company details, and then calls onGetLecturers once.
 * Transport errors, a failed status check and JSON errors end in onGetFailure with a message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.LecturerBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LecturerListCallback extends BaseCallback {

    /**
     * The initializer of 1 is always replaced by the constructor argument, and there is no range
     * check, so any int is sent as given.
     */
    private int page = 1;

    public LecturerListCallback(int page) {
        this.page = page;
    }

    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject obj = new JSONObject(content);
            String msg = Utils.getMsg(obj);
            if (Utils.validationStatusCode(obj)) {
                // Required; a missing data object or page_size throws and ends in the catch.
                int pageSize = obj.getJSONObject("data").getInt("page_size");
                JSONArray teachers = obj.getJSONObject("data").getJSONArray("teachers");
                List<LecturerBean> lecturers = new ArrayList<>();
                for (int i = 0; i < teachers.length(); i++) {
                    LecturerBean lecturer = new LecturerBean();
                    JSONObject teacherObject = teachers.getJSONObject(i);
                    // These five keys are required in every teacher; one missing key aborts the
                    // whole page with the generic error.
                    String lecturerId = teacherObject.getString("teacher_id");
                    String lecturerName = teacherObject.getString("name");
                    String rule = teacherObject.getString("app_rule");
                    String avatarUrl = teacherObject.getString("avatar");
                    String avatarThumbUrl = teacherObject.getString("avatar_thumb");
                    // optJSONObject returns null when the key is missing; a lecturer without
                    // "_company_teacher" or "_company_user.job" then gets empty strings.
                    JSONObject companyTeacher = teacherObject.optJSONObject("_company_teacher");
                    // desc and courses_total are both read as strings, and a key missing inside an
                    // existing _company_teacher also yields an empty string.
                    String introduce = companyTeacher != null ? companyTeacher.optString("desc") : "";
                    String courseCount = companyTeacher != null ? companyTeacher.optString("courses_total") : "";

                    String title = "";
                    JSONObject companyUser = teacherObject.optJSONObject("_company_user");
                    JSONObject job = companyUser != null ? companyUser.optJSONObject("job") : null;
                    // title stays empty unless _company_user.job exists and has a name; e.g. a job
                    // of {"name": "Tutor"} gives the title Tutor.
                    if (job != null && job.has("name"))
                        title = job.optString("name");

                    lecturer.lecturerId = lecturerId;
                    lecturer.lecturerName = lecturerName;
                    lecturer.avatar = avatarUrl;
                    lecturer.avatarThumb = avatarThumbUrl;
                    lecturer.introduce = introduce;
                    lecturer.lecturerTitle = title;
                    lecturer.courseCount = courseCount;
                    lecturer.app_rule = rule;
                    lecturers.add(lecturer);
                }

                onGetLecturers(lecturers, pageSize);
            } else {
                onGetFailure(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    public abstract void onGetLecturers(List<LecturerBean> lecturers, int pageSize);

    public abstract void onGetFailure(String faildMsg);

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // For example, page 3 yields the endpoint followed by ?page=3.
        return Constant.URL_COMPANY_TEACHERS + "?page=" + page;
    }

}
