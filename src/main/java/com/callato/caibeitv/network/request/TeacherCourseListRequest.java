/*
 * Fetches one page of a teacher's courses and passes them, with the server's page size, to
 * onCoursesLoaded. The teacher id and page number from the constructor form the query in url().
 * onSuccess parses every course into a CourseBean inside a single try. A rejected status goes to
 * onGetFailure with the server's message. Any exception, including one thrown by onCoursesLoaded,
 * goes to onGetFailure with a generic message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CourseBean;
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
 * 老师的课程列表
 */
public abstract class TeacherCourseListRequest extends BaseCallback {

    private String teacherId;
    /**
     * The constructor always overwrites this default of 1.
     */
    private int page = 1;



    public TeacherCourseListRequest(String teacherId,int page) {
        this.teacherId = teacherId;
        this.page = page;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetFailure(errorCode.msg);
    }

    @Override
    public void onSuccess(String str) {
        super.onSuccess(str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                // page_size comes from the response, not from the request, and is passed through
                // unchanged alongside the list.
                int page_size = jsonObject.getJSONObject("data").getInt("page_size");
                JSONArray _courses = jsonObject.getJSONObject("data").getJSONArray("courses");
                List<CourseBean> beanList = new ArrayList<>();
                // Courses keep their response order. A required key, read with get*, that is
                // missing from any single course discards the whole page, while keys read with
                // opt* fall back to 0 or an empty string.
                for (int i = 0; i < _courses.length(); i++) {
                    CourseBean courseBean = new CourseBean();
                    JSONObject courseObject = _courses.getJSONObject(i);
                    String course_id = courseObject.getString("course_id");
                    String title = courseObject.getString("title");
                    String introduction = courseObject.getString("introduction");
                    JSONObject teacherJSONObject = courseObject.getJSONObject("teacher");
                    String teacherName = teacherJSONObject.getString("name");
                    int original_price = courseObject.getInt("original_price");
                    int current_price = courseObject.getInt("current_price");
                    String cover = courseObject.getString("cover");
                    String cover_thumb = courseObject.getString("cover_thumb");
                    int play_count = courseObject.getInt("play_count");
                    String dataType = courseObject.getString("data_type");
                    int firstClassSize = courseObject.getInt("first_class_size");
                    int like_count = courseObject.getInt("like_count");
                    String canShare = courseObject.getString("_can_share");

                    // Flags such as _show_comments, _is_collection, _is_new and _hide_price are
                    // true only for the integer 1, and an absent key gives 0 and so false.
                    boolean show_comments = courseObject.optInt("_show_comments") == 1;
                    courseBean._show_comments = show_comments;

                    boolean isCollection = courseObject.optInt("_is_collection")
                            == 1;
                    courseBean.isCollection = isCollection;
                    courseBean.title = courseObject.getString("title");
                    courseBean.introduction = courseObject.getString("introduction");
                    courseBean.crowd = courseObject.getString("crowd");
                    courseBean.target = courseObject.optString("target");
                    // The teacher object is required, as are teacher_id, avatar and avatar_thumb
                    // inside it; comment, company and app_rule are optional.
                    courseBean.teacher_id = courseObject.getJSONObject("teacher").getString("teacher_id");
                    courseBean.avatar = courseObject.getJSONObject("teacher").getString("avatar");
                    courseBean.avatar_thumb = courseObject.getJSONObject("teacher").getString("avatar_thumb");

                    courseBean.teacher_introduce = courseObject.getJSONObject("teacher").optString(
                            "comment");
                    courseBean.teacher_company = courseObject.getJSONObject("teacher").optInt("company");

                    courseBean.app_rule = courseObject.getJSONObject("teacher").optString(
                            "app_rule");
                    courseBean.class_count = courseObject.getInt("class_count");

                    courseBean.share_Url = courseObject.optString("_link");

                    boolean is_new = courseObject.optInt("_is_new") == 1;
                    courseBean.is_new = is_new;

                    boolean _hide_price = courseObject.optInt("_hide_price") == 1;
                    courseBean.isHidePrice = _hide_price;

                    courseBean.courseId = course_id;
                    courseBean.title = title;
                    courseBean.introduction = introduction;
                    courseBean.teacherName = teacherName;
                    courseBean.originalPrice = original_price;
                    courseBean.currentPrice = current_price;
                    courseBean.cover = cover;
                    courseBean.coverThumb = cover_thumb;
                    courseBean.playCount = play_count;
                    courseBean.type = dataType;
                    // size takes the course's first_class_size, and type takes its data_type
                    // string.
                    courseBean.size = firstClassSize;
                    courseBean.like_count = like_count;
                    // _can_share is required, and canShare is true only when its value is the
                    // string "1".
                    courseBean.canShare = canShare.equals("1");
                    beanList.add(courseBean);
                }
                onCoursesLoaded(beanList, page_size);
            } else {
                onGetFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }


    public abstract void onGetFailure(String msg);

    public abstract void onCoursesLoaded(List<CourseBean> beanList, int page_size);

    /**
     * For example, teacher "42" and page 3 append "?teacher=42&page=3" to URL_GET_TEACHER_COURSE.
     */
    @Override
    public String url() {
        return Constant.URL_GET_TEACHER_COURSE + "?teacher=" + teacherId +
                "&page=" + page;
    }

    /**
     * Adds no parameters beyond what the base class supplies.
     */
    @Override
    public RequestParams params() {
        return super.params();
    }
}
