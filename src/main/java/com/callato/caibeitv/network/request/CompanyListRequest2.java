/*
 * Fetches a company home page and flattens its sections into one mixed list of rows for display.
 * Each section of data.list adds a CompanyTitleBean header, and its integer template decides what
 * follows. Template 1 adds a CompanyCourseBean with up to five courses, template 2 a
 * CompanyTeacherBean with up to five lecturers, and template 3 a CompanyRecommendCategoryBean with
 * up to four courses. Sections with any other template add only the header. The finished list goes
 * to onGetSuc; a rejected status, a transport failure or a parsing exception goes to onGetFailure
 * with a message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CompanyCourseBean;
import com.callato.caibeitv.entity.CompanyRecommendCategoryBean;
import com.callato.caibeitv.entity.CompanyTeacherBean;
import com.callato.caibeitv.entity.CompanyTitleBean;
import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.entity.LecturerBean;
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

public abstract class CompanyListRequest2 extends BaseCallback {



    /**
     * Transport-level errors are forwarded with the message carried by the error code object.
     */
    @Override public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = Utils.getMsg(jsonObject);
            if(Utils.validationStatusCode(jsonObject)) {
                // data and data.list are read with get* accessors only once the status is
                // accepted, so a missing key throws and falls through to the catch block rather
                // than producing a partial list.
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray lists = data.getJSONArray("list");
                // rows holds objects of several bean types in display order, so consumers must
                // check each element's type; for example, two sections with templates 1 and 2 give
                // [title, courses, title, teachers].
                List<Object> rows=new ArrayList<>();
                for (int i = 0; i < lists.length(); i++) {
                    JSONObject section = lists.getJSONObject(i);
                    String title = section.getString("title");
                    String link = section.getString("link");
                    // The header row is added before the template is inspected, so an unknown
                    // template still leaves a title row with no content row after it.
                    rows.add(new CompanyTitleBean(title,link));
                    int template = section.getInt("template");
                    JSONArray items = section.getJSONArray("list");
                    if(template==1){//type 1课程
                        List<CourseBean> courses=new ArrayList<>();
                        // The cap keeps the first five items: 8 items give size 5, 3 items give
                        // size 3, and an empty array gives 0, so the section becomes an empty
                        // CompanyCourseBean.
                        int size=items.length()>=5?5:items.length();//最多5课程，其他大于5的不要了
                        for (int j = 0; j < size; j++) {
                            JSONObject c = items.getJSONObject(j);
                            CourseBean course=new CourseBean();
                            course.courseId=c.getString("course_id");
                            // Flags arrive as integers and only the value 1 counts as true; optInt
                            // yields 0 for a missing key, so absent flags read as false.
                            course._show_comments = c.optInt("_show_comments") == 1;
                            course.isCollection = c.optInt("_is_collection") == 1;
                            course.title = c.getString("title");
                            course.introduction = c.getString("introduction");
                            course.crowd = c.getString("crowd");
                            course.target = c.optString("target");
                            // Required fields use get* and throw if absent, which aborts the whole
                            // response; optional ones such as comment, company and app_rule fall
                            // back to opt* defaults instead.
                            JSONObject teacher = c.getJSONObject("teacher");
                            course.teacherName = teacher.getString("name");
                            course.teacher_id = teacher.getString("teacher_id");
                            course.avatar = teacher.getString("avatar");
                            course.avatar_thumb = teacher.getString("avatar_thumb");
                            course.teacher_introduce = teacher.optString("comment");
                            course.teacher_company = teacher.optInt("company");
                            course.app_rule = teacher.optString("app_rule");
                            // Prices and counts are read with getInt, so one course missing any of
                            // them ends the parse of the entire page.
                            course.originalPrice = c.getInt("original_price");
                            course.currentPrice = c.getInt("current_price");
                            course.cover = c.getString("cover");
                            course.coverThumb = c.getString("cover_thumb");
                            course.playCount = c.getInt("play_count");
                            course.type = c.getString("data_type");
                            course.size = c.getInt("first_class_size");
                            course.like_count=c.getInt("like_count");
                            // Sharing is enabled only when _can_share equals "1"; any other value
                            // leaves it false.
                            course.canShare=c.getString("_can_share").equals("1");
                            // Only the first category's name is used as the course type; a missing
                            // or empty _categories array leaves course_type untouched.
                            JSONArray array = c.optJSONArray("_categories");
                            if (array != null && array.length() > 0) {
                                JSONObject cateJson = array.getJSONObject(0);
                                course.course_type = cateJson.optString("name");
                            }
                            course.class_count = c.getInt("class_count");
                            course.share_Url=c.optString("_link");
                            course.is_new = c.optInt("_is_new") == 1;
                            course.isHidePrice = c.optInt("_hide_price") == 1;
                            courses.add(course);
                        }
                        rows.add(new CompanyCourseBean(courses));
                    }
                    else if(template==2){//type 2讲师
                        List<LecturerBean> teachers = new ArrayList<>();
                        // Lecturers get the same five-item cap as courses.
                        int size=items.length()>=5?5:items.length();//最多5讲师，其他大于5的不要了
                        for (int j = 0; j < size; j++) {
                            LecturerBean lecturer = new LecturerBean();

                            JSONObject item = items.getJSONObject(j);
                            String lecturerId = item.getString("teacher_id");
                            String lecturerName = item.getString("name");
                            String avatar = item.getString("avatar");
                            String avatarThumb = item.getString("avatar_thumb");
                            // optJSONObject returns null when "_company_teacher" is absent; both
                            // fields then default to empty strings.
                            JSONObject companyTeacher = item.optJSONObject("_company_teacher");
                            String introduce = companyTeacher != null ? companyTeacher.optString("desc") : "";
                            String courseCount = companyTeacher != null ? companyTeacher.optString("courses_total") : "";
                            String lecturerTitle;
                            // The job title sits two levels deep, at _company_user.job.name; a
                            // missing level at either step gives an empty title instead of an
                            // exception.
                            JSONObject companyUser=item.optJSONObject("_company_user");
                            JSONObject job=companyUser != null ? companyUser.optJSONObject("job") : null;
                            if(job != null && job.has("name")){
                                lecturerTitle=job.optString("name");
                            }
                            else {
                                lecturerTitle="";
                            }

                            lecturer.lecturerId = lecturerId;
                            lecturer.lecturerName = lecturerName;
                            lecturer.avatar = avatar;
                            lecturer.avatarThumb = avatarThumb;
                            lecturer.introduce = introduce;
                            lecturer.lecturerTitle = lecturerTitle;
                            lecturer.courseCount = courseCount;

                            teachers.add(lecturer);
                        }
                        rows.add(new CompanyTeacherBean(teachers));
                    }
                    else if(template==3){//type 3推荐目录
                        List<CourseBean> courses=new ArrayList<>();
                        // Recommended sections are capped at four courses; for example, six items
                        // give size 4.
                        int size=items.length()>=4?4:items.length();//最多4课程，其他大于4的不要了
                        for (int j = 0; j < size; j++) {
                            // Parsing follows the template 1 course branch, except that app_rule
                            // is not read here.
                            JSONObject c = items.getJSONObject(j);
                            CourseBean course=new CourseBean();
                            course.courseId=c.getString("course_id");
                            course._show_comments = c.optInt("_show_comments") == 1;
                            course.isCollection = c.optInt("_is_collection") == 1;
                            course.title = c.getString("title");
                            course.introduction = c.getString("introduction");
                            course.crowd = c.getString("crowd");
                            course.target = c.optString("target");
                            JSONObject teacher = c.getJSONObject("teacher");
                            course.teacherName = teacher.getString("name");
                            course.teacher_id = teacher.getString("teacher_id");
                            course.avatar = teacher.getString("avatar");
                            course.avatar_thumb = teacher.getString("avatar_thumb");
                            course.teacher_introduce = teacher.optString("comment");
                            course.teacher_company = teacher.optInt("company");
                            course.originalPrice = c.getInt("original_price");
                            course.currentPrice = c.getInt("current_price");
                            course.cover = c.getString("cover");
                            course.coverThumb = c.getString("cover_thumb");
                            course.playCount = c.getInt("play_count");
                            course.type = c.getString("data_type");
                            course.size = c.getInt("first_class_size");
                            course.like_count=c.getInt("like_count");
                            course.canShare=c.getString("_can_share").equals("1");
                            JSONArray array = c.optJSONArray("_categories");
                            if (array != null && array.length() > 0) {
                                JSONObject cateJson = array.getJSONObject(0);
                                course.course_type = cateJson.optString("name");
                            }
                            course.class_count = c.getInt("class_count");
                            course.share_Url=c.optString("_link");
                            course.is_new = c.optInt("_is_new") == 1;
                            course.isHidePrice = c.optInt("_hide_price") == 1;
                            courses.add(course);
                        }
                        rows.add(new CompanyRecommendCategoryBean(courses));
                    }
                }
                // Rows are delivered only after every section has parsed; an exception in any
                // section means this call is never reached.
                onGetSuc(rows);
            }
            else {
                onGetFailure(msg);
            }
        }
        catch (Exception e){
            // Any parsing exception is logged, reported to the caller with the generic localized
            // error text and posted to Bugly.
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            //错误收集
            CrashReport.postCatchedException(e);
        }

    }

    @Override
    public RequestParams params() {
        // No parameters are added beyond what the base class supplies.
        return super.params();
    }

    @Override
    public String url() {
        return Constant.URL_COMPANY_LIST;
    }

    /**
     * Receives the flattened row list in server order; it is empty when data.list has no sections.
     */
    public abstract void onGetSuc(List<Object> rows);

    /**
     * Receives the server message from the reply, the transport error message or the generic
     * parsing error text.
     */
    public abstract void onGetFailure(String msg);
}
