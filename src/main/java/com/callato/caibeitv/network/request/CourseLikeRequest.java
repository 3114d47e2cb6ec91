/*
 * Sends a like or unlike for a course and hands the server's new like count to the subclass. Both
 * url() and params() read the static CourseDetailActivity.isTaskCourse flag when they are called,
 * not in the constructor, so one flag value picks both the endpoint pair and the parameter key. A
 * valid status leads to onGetLikeCount; any other outcome leads to onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 课程点赞请求
 *
 */

public abstract class CourseLikeRequest extends BaseCallback {

    /**
     * Only these two values select an endpoint in url(); any other likeAction falls through to
     * super.url().
     */
    public static final String LIKE = "like";
    public static final String UN_LIKE = "un_like";

    public String courseId;
    public String likeAction;


    public CourseLikeRequest(String courseId, String likeAction) {
        this.courseId = courseId;
        this.likeAction = likeAction;
    }


    @Override
    public String url() {
        // Task courses use the task endpoints; for example isTaskCourse true with LIKE gives
        // Constant.TASK_LIKE.
        if(CourseDetailActivity.isTaskCourse){//taskCourseId
            if (likeAction.equals(LIKE)) {
                return Constant.TASK_LIKE;
            } else if (likeAction.equals(UN_LIKE)) {
                return Constant.TASK_LIKE_NO;
            }
        }else {
            if (likeAction.equals(LIKE)) {
                return Constant.URL_COURSE_LIKE;
            } else if (likeAction.equals(UN_LIKE)) {
                return Constant.URL_COURSE_UNLIKE;
            }
        }

        return super.url();
    }

    @Override
    public RequestParams params() {
        RequestParams params = new RequestParams();
        if (CourseDetailActivity.isTaskCourse) {
            // The key matches the endpoint family chosen in url(): courseTaskId for task courses,
            // course otherwise.
            params.put("courseTaskId", courseId);
        } else {
            params.put("course", courseId);
        }

        return params;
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
            JSONObject jobj = new JSONObject(response);

            String msg = Utils.getMsg(jobj);
            if (Utils.validationStatusCode(jobj)) {
                JSONObject data = jobj.getJSONObject("data");
                // like_count is read as a string and passed on unchanged; a missing data or
                // like_count object throws and lands in the catch.
                String like_count = data.getString("like_count");
                onGetLikeCount(like_count);
            } else {
                onGetFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    public abstract void onGetLikeCount(String msg);

    public abstract void onGetFailure(String msg);

}
