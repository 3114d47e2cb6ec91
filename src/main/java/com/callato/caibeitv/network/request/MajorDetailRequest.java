/*
 * Loads one major's detail page and flattens it into a list of `BaseMajorBean` rows in display
 * order. It hands that list and the purchase status to `onMajorLoaded`. Each row's integer `type`
 * tells the consumer which bean kind it holds. The header row comes first, then an optional
 * progress row, then course rows whose shape depends on `user_buy_status` and each catalog's
 * `display_mode`. Certificate, producer and common-question rows follow only when the status is 0.
 * Transport errors, a rejected status or any parse exception end in `onGetFailure`.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.BaseMajorBean;
import com.callato.caibeitv.entity.MajorCertificateBean;
import com.callato.caibeitv.entity.MajorCommonQuestionBean;
import com.callato.caibeitv.entity.MajorCommonQuestionItemBean;
import com.callato.caibeitv.entity.MajorCourseBean;
import com.callato.caibeitv.entity.MajorIntroduceBean;
import com.callato.caibeitv.entity.MajorIntroduceCourseBean;
import com.callato.caibeitv.entity.MajorIntroduceLabelBean;
import com.callato.caibeitv.entity.MajorMakeBean;
import com.callato.caibeitv.entity.MajorMembersBean;
import com.callato.caibeitv.entity.MajorScheduleBean;
import com.callato.caibeitv.entity.MajorScrollCourseBean;
import com.callato.caibeitv.entity.MajorTeacherInfoBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专业详情页请求
 */
public abstract class MajorDetailRequest extends BaseCallback {


    private String majorId;


    public MajorDetailRequest(String majorId) {
        this.majorId = majorId;
    }

    @Override
    public String url() {
        // The major id is appended to the query string as given; params has nothing of its own to
        // add.
        return Constant.URL_GET_MAJOR_DETAIL + "?major=" + majorId;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }


    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        try {
            JSONObject obj = new JSONObject(result);
            String message = Utils.getMsg(obj);
            if (Utils.validationStatusCode(obj)) {
                JSONObject objData = obj.getJSONObject("data");
                // Required; course rows take the purchased path only when it is above 0, while the
                // scroll catalog, certificate, producer and question rows need exactly 0. A
                // negative value takes the not-purchased course path but gets none of the == 0
                // sections.
                int user_buy_status = objData.getInt("user_buy_status");
                // Missing flags read as 0 and give false; they are used only by the producer and
                // question rows.
                boolean hasMoreQuestion = objData.optInt("has_more_commonqas") == 1;
                boolean hasMoreMember = objData.optInt("has_more_members") == 1;
                ArrayList<BaseMajorBean> majorBeans = new ArrayList<>();
                //加载专业详情头部
                JSONObject jObjMajor = objData.getJSONObject("major");
                MajorIntroduceBean introduceBean = new MajorIntroduceBean();
                // Type 1 marks the header row, which is always the list's first element.
                introduceBean.type = 1;
                introduceBean.majorId = jObjMajor.getString("id");
                introduceBean.title = jObjMajor.getString("title");
                introduceBean.introduction = jObjMajor.getString("introduction");
                introduceBean.crowd = jObjMajor.getString("crowd");
                introduceBean.cover = jObjMajor.getString("cover");
                introduceBean.coverThumb = jObjMajor.getString("cover_thumb");
                introduceBean.originPrice = jObjMajor.getString("origin_price");
                introduceBean.currentPrice = jObjMajor.getString("current_price");
                // Share flag and link are optional; the remaining header fields use get* and throw
                // if missing.
                introduceBean.isShare = jObjMajor.optInt("can_share") == 1;
                introduceBean.link = jObjMajor.optString("_link");
                introduceBean.crowdStr = jObjMajor.getString("_crowd_string");
                introduceBean.desc = jObjMajor.getString("_desc");
                //加载专业详情label数据源
                JSONArray labelArray = jObjMajor.getJSONArray("_labels");
                ArrayList<MajorIntroduceLabelBean> labelBeans = new ArrayList<>();
                MajorIntroduceLabelBean labelBean;
                JSONObject jObjLabel;
                for (int i = 0, length = labelArray.length(); i < length; i++) {
                    jObjLabel = labelArray.getJSONObject(i);
                    labelBean = new MajorIntroduceLabelBean();
                    labelBean.icon = jObjLabel.getString("icon");
                    labelBean.title = jObjLabel.getString("title");
                    labelBean.desc = jObjLabel.getString("desc");
                    labelBeans.add(labelBean);
                }
                introduceBean.labelBeans = labelBeans;

                // "teacher_labels" is optional; when absent nothing is added to the bean's
                // teacherLabels, and every subfield falls back to an empty string.
                JSONArray jArrTeacherLabels = jObjMajor.optJSONArray("teacher_labels");
                MajorTeacherInfoBean majorTeacherInfoBean;
                JSONObject jObj;
                if (jArrTeacherLabels != null) {
                    for (int i = 0; i < jArrTeacherLabels.length(); i++) {
                        jObj = jArrTeacherLabels.getJSONObject(i);
                        majorTeacherInfoBean = new MajorTeacherInfoBean();
                        majorTeacherInfoBean.teacher_id = jObj.optString("teacher_id");
                        majorTeacherInfoBean.teacher_name = jObj.optString("teacher_name");
                        majorTeacherInfoBean.introduce = jObj.optString("introduce");
                        majorTeacherInfoBean.avatar = jObj.optString("avatar");
                        majorTeacherInfoBean.link = jObj.optString("link");
                        introduceBean.teacherLabels.add(majorTeacherInfoBean);
                    }
                }
                majorBeans.add(introduceBean);
                //加载学习进度
                if (objData.has("schedule")) {
                    JSONObject jObjSchedule = objData.getJSONObject("schedule");
                    MajorScheduleBean majorScheduleBean = new MajorScheduleBean();
                    majorScheduleBean.type = 11;
                    majorScheduleBean.title = jObjSchedule.getString("title");
                    majorScheduleBean.courseDesc = jObjSchedule.getString("course_desc");
                    majorScheduleBean.courseTitle = jObjSchedule.getString("course_title");
                    majorScheduleBean.courseStatusLabel = jObjSchedule.getString("course_learn_status_label");
                    majorScheduleBean.courseId = jObjSchedule.getString("course_id");
                    majorBeans.add(majorScheduleBean);
                }
                // "catalogs" is required; each catalog adds rows in server order.
                JSONArray jArray = objData.getJSONArray("catalogs");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObjCatalog = jArray.getJSONObject(i);
                    int display_mode = jObjCatalog.getInt("display_mode");
                    String directory_id_catalog = jObjCatalog.getString("id");
                    String title_catalog = jObjCatalog.getString("title");
                    // course_count is copied from the server, not counted from the courses array.
                    int course_count = jObjCatalog.getInt("course_count");
                    //如果display_mode等于3，必须加载 courses
                    ArrayList<MajorCourseBean> majorCourseBeans = new ArrayList<>();

                    // "courses" is required for every display mode, even when its entries end up
                    // unused.
                    JSONArray jArrayCourses = jObjCatalog.getJSONArray("courses");
                    for (int j = 0; j < jArrayCourses.length(); j++) {
                        JSONObject jObjCourse = jArrayCourses.getJSONObject(j);
                        String course_id = jObjCourse.getString("course_id");
                        String course_title = jObjCourse.getString("title");
                        String introduction = jObjCourse.getString("introduction");
                        String learn_status_label = jObjCourse.getString("_learn_status_label");
                        String course_number = jObjCourse.getString("_number");
                        boolean need_learn = jObjCourse.optInt("_need_learn") == 1;
                        boolean is_first = jObjCourse.optInt("_is_first") == 1;
                        // Missing position flags read as false.
                        boolean is_last = jObjCourse.optInt("_is_last") == 1;
                        //cover
                        String cover = jObjCourse.getString("cover");
                        //coverThumb
                        String coverThumb = jObjCourse.getString("cover_thumb");
                        //course_play_count
                        int play_count = jObjCourse.optInt("play_count");

                        // Built for every course, but when not purchased it is added only in
                        // display mode 1.
                        MajorIntroduceCourseBean courseBean = new MajorIntroduceCourseBean();
                        courseBean.directoryId = directory_id_catalog;
                        courseBean.directoryTitle = title_catalog;
                        courseBean.courseCount = course_count;
                        courseBean.displayMode = display_mode;
                        courseBean.courseId = course_id;
                        courseBean.title = course_title;
                        courseBean.introduction = introduction;
                        courseBean.learnStatusLabel = learn_status_label;
                        courseBean.number = course_number;
                        courseBean.needLearn = need_learn;
                        courseBean.isFirst = is_first;
                        courseBean.isLast = is_last;
                        courseBean.playCount = play_count;
                        courseBean.cover = cover;
                        courseBean.coverThumb = coverThumb;

                        // Purchased: every course becomes its own row whatever the display mode,
                        // with type taken from the server's first/last flags, not the index. For
                        // example, a single course flagged both first and last gives 10; three
                        // courses flagged first, neither, and last give 7, 8 and 9.
                        if (user_buy_status > 0) {
                            //已经购买了当前专业，加载目录、课程

                            if (is_first && is_last) {
                                //既是第一课也是最后一课
                                courseBean.type = 10;
                            } else if (is_last) {
                                //是最后一课
                                courseBean.type = 9;
                            } else if (is_first) {
                                //是第一课
                                courseBean.type = 7;
                            } else {
                                courseBean.type = 8;
                            }
                            majorBeans.add(courseBean);
                        } else {
                            //未购买当前专业
                            if (display_mode == 1) {
                                //显示模式1：每门课程单独一项
                                courseBean.type = 2;
                                // Display mode 1: one type 2 row per course; for modes other than
                                // 1 and 3 no course rows are added when not purchased.
                                majorBeans.add(courseBean);
                            } else if (display_mode == 3) {
                                //显示模式3：先收集课程，稍后整个目录作为一项
                                MajorCourseBean majorCourseBean = new MajorCourseBean();
                                majorCourseBean.courseId = course_id;
                                majorCourseBean.title = course_title;
                                majorCourseBean.introduction = introduction;
                                majorCourseBean.learnStatusLabel = learn_status_label;
                                majorCourseBean.number = course_number;
                                majorCourseBean.needLearn = need_learn;
                                majorCourseBean.playCount = play_count;
                                majorCourseBean.cover = cover;
                                majorCourseBean.coverThumb = coverThumb;
                                //加入当前目录的课程列表
                                majorCourseBeans.add(majorCourseBean);
                            }
                        }

                    }
                    //未购买时，显示模式3的目录整体作为一项
                    if (user_buy_status == 0 && display_mode == 3) {
                        // One type 3 row per mode 3 catalog, holding every collected course; it is
                        // added even if the catalog had no courses.
                        MajorScrollCourseBean majorCourseBean = new MajorScrollCourseBean();
                        majorCourseBean.type = 3;
                        majorCourseBean.directoryId = directory_id_catalog;
                        majorCourseBean.directoryTitle = title_catalog;
                        majorCourseBean.courseCount = course_count;
                        majorCourseBean.displayMode = display_mode;
                        majorCourseBean.majorCourseBeans = majorCourseBeans;
                        majorBeans.add(majorCourseBean);
                    }
                }
                //加载证书
                if (objData.has("certificate")) {
                    // The certificate row, type 6, appears only when the status is 0; its three
                    // fields are required.
                    if (user_buy_status == 0) {
                        JSONObject jObjCertificate = objData.getJSONObject("certificate");
                        MajorCertificateBean certificateBean = new MajorCertificateBean();
                        certificateBean.type = 6;
                        certificateBean.title = jObjCertificate.getString("title");
                        certificateBean.duration = jObjCertificate.getString("duration");
                        certificateBean.desc = jObjCertificate.getString("desc");
                        majorBeans.add(certificateBean);
                    }
                }
                //加载专业制作人
                if (objData.has("teacher")) {
                    // The producer row, type 4, appears only when the status is 0; "members" is
                    // then required even though it sits outside "teacher".
                    if (user_buy_status == 0) {
                        JSONObject jObjTeacher = objData.getJSONObject("teacher");
                        MajorMakeBean makeBean = new MajorMakeBean();
                        MajorMembersBean membersBean;
                        makeBean.type = 4;
                        makeBean.teacherId = jObjTeacher.getString("teacher_id");
                        makeBean.name = jObjTeacher.getString("name");
                        makeBean.avatar = jObjTeacher.getString("avatar");
                        makeBean.avatarThumb = jObjTeacher.getString("avatar_thumb");
                        makeBean.introduce = jObjTeacher.getString("introduce");
                        //专业制作人员
                        JSONArray jArrayMembers = objData.getJSONArray("members");
                        ArrayList<MajorMembersBean> membersBeans = new ArrayList<>();
                        for (int i = 0; i < jArrayMembers.length(); i++) {
                            membersBean = new MajorMembersBean();
                            JSONObject jObjMembers = jArrayMembers.getJSONObject(i);
                            //:user_id
                            membersBean.userId = jObjMembers.getString("user");
                            membersBean.name = jObjMembers.getString("name");
                            membersBean.avatar = jObjMembers.getString("avatar");
                            membersBean.avatarThumb = jObjMembers.getString("avatar_thumb");
                            membersBean.introduction = jObjMembers.getString("introduction");
                            membersBeans.add(membersBean);
                        }
                        // isMoreMembers comes from has_more_members, read at the top.
                        makeBean.membersBeans = membersBeans;
                        makeBean.isMoreMembers = hasMoreMember;
                        majorBeans.add(makeBean);
                    }
                }
                //common questions
                if (objData.has("commonqas")) {
                    // All common questions go into a single type 5 row rather than one row each.
                    if (user_buy_status == 0) {
                        JSONArray jArrayQuestion = objData.getJSONArray("commonqas");
                        MajorCommonQuestionBean questionBean = new MajorCommonQuestionBean();
                        questionBean.type = 5;
                        questionBean.isMoreQuestion = hasMoreQuestion;
                        for (int i = 0; i < jArrayQuestion.length(); i++) {
                            MajorCommonQuestionItemBean itemBean = new MajorCommonQuestionItemBean();
                            JSONObject jObjItemQuestion = jArrayQuestion.getJSONObject(i);
                            itemBean.id = jObjItemQuestion.getString("id");
                            itemBean.title = jObjItemQuestion.getString("title");
                            itemBean.link = jObjItemQuestion.getString("_link");
                            questionBean.questionItemBeans.add(itemBean);
                        }
                        majorBeans.add(questionBean);
                    }
                }
                //加载完成
                onMajorLoaded(majorBeans, user_buy_status);
            } else {
                //加载失败
                onGetFailure(message);
            }
        } catch (Exception e) {
            //加载失败
            e.printStackTrace();
            // Parse failures show a localized generic message and are reported to Bugly.
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * Called inside the try block with the status exactly as read, so an exception thrown by the
     * subclass also ends in onGetFailure.
     */
    public abstract void onMajorLoaded(ArrayList<BaseMajorBean> majorBeans, int user_buy_status);

    public abstract void onGetFailure(String msg);


}
