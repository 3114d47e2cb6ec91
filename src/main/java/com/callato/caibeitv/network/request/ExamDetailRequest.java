/*
 * Loads one exam's detail by id, adding the major course and scanned token to the query string
 * when they are given. The data.exam object is bound to an ExamItemBean with fastjson. A rejected
 * reply or transport error reaches onGetFailure with its message. A parse or binding error reaches
 * it with a fixed string and is sent to the crash report.
 */
package com.callato.caibeitv.network.request;

import com.alibaba.fastjson.JSON;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ExamItemBean;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * The detail of an exam, opened from a list, a major course (majorCourse) or a scanned code
 * (token).
 */
public abstract class ExamDetailRequest extends BaseCallback {
    private String examId;
    private String token;
    private String majorCourse;

    /**
     * A null majorCourse leaves major_course out of the URL and keeps whatever majorId the reply
     * gives.
     */
    public ExamDetailRequest(String examId, String majorCourse) {
        this.examId = examId;
        this.majorCourse = majorCourse;
    }

    public ExamDetailRequest(String examId, String token, String majorCourse) {
        this(examId, majorCourse);
        this.token = token;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetFailure(errorCode.msg);
    }

    /**
     * The exam is read from data.exam by field name; the major course it was opened from is kept.
     */
    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            String msg = Utils.getMsg(json);
            if (Utils.validationStatusCode(json)) {
                String exam = json.getJSONObject("data").getJSONObject("exam").toString();
                // The exam object is turned back into a string so fastjson can bind it. A field
                // that does not fit the bean makes this throw and lands in the catch.
                ExamItemBean bean = JSON.parseObject(exam, ExamItemBean.class);
                // Overrides the reply's majorId only when a major course was passed in.
                if (majorCourse != null) {
                    bean.majorId = majorCourse;
                }
                onGetSuccess(bean);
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
    public String url() {
        // Values are appended as given, with no encoding. For example, exam 7, major course 3 and
        // no token give ?exam=7&major_course=3.
        String url = Constant.URL_GET_EXAMS_DETAIL + "?exam=" + examId;
        if (majorCourse != null) {
            url += "&major_course=" + majorCourse;
        }
        if (token != null) {
            url += "&token=" + token;
        }
        return url;
    }

    public abstract void onGetSuccess(ExamItemBean bean);

    public abstract void onGetFailure(String message);
}
