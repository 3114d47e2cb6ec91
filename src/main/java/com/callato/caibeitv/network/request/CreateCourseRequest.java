/*
 * Sends a new course's title, cover images, introduction and extra to the course-creation
 * endpoint. On success it builds two beans from the reply: the course with its share and push
 * flags, and the first class attached to that course. The three-argument constructor leaves
 * introduction and extra null; in that case params() sends the title as the introduction.
 * Subclasses receive either onCourseCreated with both beans, or onCreateFailure with a message for
 * a transport error, a rejected status or any JSON exception.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MakeClassBean;
import com.callato.caibeitv.entity.MakeCourseInfoBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class CreateCourseRequest extends BaseCallback {

    private String title;
    private String cover;
    private String coverThumb;
    private String introduction;
    private String extra;

    public CreateCourseRequest(String title, String cover, String coverThumb, String introduction, String extra) {
        this.title = title;
        this.cover = cover;
        this.coverThumb = coverThumb;
        this.introduction = introduction;
        this.extra = extra;
    }

    /**
     * Short form: introduction and extra stay null.
     */
    public CreateCourseRequest(String title, String cover, String coverThumb) {
        this.title = title;
        this.cover = cover;
        this.coverThumb = coverThumb;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode code) {
        super.onFaliled(code);
        onCreateFailure(code.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);

        try {
            JSONObject object = new JSONObject(response);
            String msg = Utils.getMsg(object);
            if (Utils.validationStatusCode(object)) {
                String course = object.getJSONObject("data").getJSONObject("course").optString("course_id");
                // Each flag is true only when its field equals 1; a missing field reads as 0 and
                // gives false.
                boolean isShare = object.getJSONObject("data").getJSONObject("course").optInt("can_share") == 1 ? true : false;
                boolean isPush = object.getJSONObject("data").getJSONObject("course").optInt("push") == 1 ? true : false;

                MakeCourseInfoBean bean = new MakeCourseInfoBean();
                bean.courseId = course;
                bean.isShare = isShare;
                bean.isPush = isPush;


                // Only the first element of _classes is read. An empty or missing array throws
                // here, and the catch reports a failure, so onCourseCreated is not called.
                String classId = object.getJSONObject("data").getJSONObject("course").getJSONArray("_classes").getJSONObject(0).getString("class_id");
                String className = object.getJSONObject("data").getJSONObject("course").getJSONArray("_classes").getJSONObject(0).getString("title");

                MakeClassBean classBean = new MakeClassBean();
                classBean.classType = 0;//普通班级
                classBean.classId = classId;
                classBean.name = className;

                // Both beans are handed over together, and the class type is set to 0 whatever the
                // reply contains.
                onCourseCreated(bean, classBean);

            } else {
                onCreateFailure(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any missing required key, such as data.course or a class title, lands here and
            // reports the generic error string.
            onCreateFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        params.put("title", title);
        params.put("cover", cover);
        params.put("cover_thumb", coverThumb);
        // "introduction" falls back to title when no introduction was given.
        params.put("introduction", introduction != null ? introduction : title);
        params.put("extra", extra);

        return params;
    }

    @Override
    public String url() {
        return Constant.URL_MAKE_COURSE_CREATE;
    }

    public abstract void onCourseCreated(MakeCourseInfoBean bean, MakeClassBean classBean);

    public abstract void onCreateFailure(String msg);
}
