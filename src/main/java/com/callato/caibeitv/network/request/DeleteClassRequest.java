/*
 * Asks the server to delete one class from a course and reports the outcome through two abstract
 * callbacks. params() carries the course and class ids as form fields, url() gives a fixed
 * endpoint, and onSuccess turns the response into onDeleteSuccess or onDeleteFailure.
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

/**
 * 删除某个class
 */
public abstract class DeleteClassRequest extends BaseCallback {
    private String courseId;
    private String classId;

    /**
     * @param courseId 课程Id
     * @param cId      节id
     */
    public DeleteClassRequest(String courseId, String cId) {
        this.courseId = courseId;
        this.classId = cId;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onDeleteFailure(error.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The message is read before the status check so that a rejected request can pass the
            // server's own text to onDeleteFailure.
            String desc = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                onDeleteSuccess();
            } else {
                onDeleteFailure(desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onDeleteFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        // The two ids go into a UrlParamsRequest under the keys course and class.
        RequestParams urlParams = new UrlParamsRequest();
        urlParams.put("course", courseId);
        urlParams.put("class", classId);
        return urlParams;
    }

    @Override
    public String url() {
        return Constant.URL_MAKE_COURSE_DELETE_CLASS;
    }

    public abstract void onDeleteSuccess();

    public abstract void onDeleteFailure(String msg);
}
