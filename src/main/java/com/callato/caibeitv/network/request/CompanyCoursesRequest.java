/*
 * Fetches one page of company courses and turns the JSON reply into CourseBean objects for a
 * subclass. The caller picks a query through the page constructor or one of the setters, and each
 * of them rebuilds requestUrl from scratch, so only the filters of the last call reach url().
 * onSuccess reads data.page_size and data.courses and hands the finished list to onCoursesLoaded.
 * Network failures, a rejected status code and malformed JSON all end in onGetFailure with a
 * message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司课程列表
 * 
 */
public abstract class CompanyCoursesRequest extends BaseCallback
{
    /**
     * Defaults to 1, but it only reaches the server once a constructor or setter writes it into
     * requestUrl.
     */
    private int page = 1;

    /**
     * Filled from data.page_size on each successful reply and passed on with the list, so it holds
     * the value of the last reply.
     */
    private int pageSize;
    private int sortType = 0;
    /**
     * Built whole by the page constructor or a setter; with the no-argument constructor it stays
     * null until a setter runs, and url() returns it as it is.
     */
    private String requestUrl;
    private String teacherName;
    private String category;

    public CompanyCoursesRequest()
    {

    }

    /**
     * Unlike the page constructor, this also appends interactiveType=1, so page 3 gives
     * URL_COMPANY_COURSES?page=3&interactiveType=1; any earlier sort, teacher or category filter
     * is dropped.
     */
    public void setPage(int page)
    {
        this.page = page;
        requestUrl = Constant.URL_COMPANY_COURSES + "?page=" + this.page + "&interactiveType=" + 1;
    }

    /**
     * Builds the bare page query with no other keys, so page 2 gives ?page=2.
     */
    public CompanyCoursesRequest(int page)
    {
        this.page = page;
        requestUrl = Constant.URL_COMPANY_COURSES + "?page=" + this.page;
    }


    /**
     * Page 1 with sort type 2 gives ?page=1&sort_type=2; teacher and category filters from earlier
     * calls are not kept.
     */
    public void setPageAndSort(int page, int sortType)
    {
        this.sortType = sortType;
        this.page = page;
        requestUrl = Constant.URL_COMPANY_COURSES + "?page=" + this.page + "&sort_type=" + this.sortType;
    }

    /**
     * The teacher name is appended exactly as given, so a null name is sent as the text null.
     */
    public void setPageAndTeacher(int page, String teacherName)
    {
        this.teacherName = teacherName;
        this.page = page;
        requestUrl = Constant.URL_COMPANY_COURSES + "?page=" + this.page + "&teacher=" + this.teacherName;
    }


    /**
     * Query keys come in the order page, category, sort_type, so page 1, category c and sort 0
     * give ?page=1&category=c&sort_type=0.
     */
    public void setPageAndCategory(int page, String category, int sortType)
    {
        this.sortType = sortType;
        this.category = category;
        this.page = page;
        requestUrl = Constant.URL_COMPANY_COURSES + "?page=" + this.page + "&category=" + this.category + "&sort_type=" + this.sortType;
    }

    /**
     * Network-level errors reuse the error code's message, so subclasses handle every error path
     * in the single onGetFailure callback.
     */
    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errCode)
    {
        super.onFaliled(errCode);
        onGetFailure(errCode.msg);
    }

    @Override
    public void onSuccess(String body)
    {
        super.onSuccess(body);

        try
        {
            JSONObject json = new JSONObject(body);

            String msg = Utils.getMsg(json);

            // Only a passing status code is parsed; otherwise the server's msg from Utils.getMsg
            // goes to onGetFailure.
            if (Utils.validationStatusCode(json))
            {
                pageSize = json.getJSONObject("data").getInt("page_size");
                JSONArray coursesArray = json.getJSONObject("data").getJSONArray("courses");

                List<CourseBean> list = new ArrayList<CourseBean>();

                // Each getX call throws JSONException when its key is missing, which aborts the
                // whole page with no partial list. The optX calls fall back to 0, an empty string
                // or null, so those fields are optional.
                for (int i = 0; i < coursesArray.length(); i++)
                {
                    CourseBean bean = new CourseBean();

                    JSONObject courseObject = coursesArray.getJSONObject(i);

                    String courseId = courseObject.getString("course_id");
                    // Flags are compared with 1, so a missing or 0 value reads as false.
                    bean._show_comments = courseObject.optInt("_show_comments") == 1;
                    bean.isCollection = courseObject.optInt("_is_collection") == 1;
                    String title = courseObject.getString("title");
                    String introduction = courseObject.getString("introduction");
                    String teacher = courseObject.getJSONObject("teacher").getString("name");
                    int originalPrice = courseObject.getInt("original_price");
                    int currentPrice = courseObject.getInt("current_price");
                    String cover = courseObject.getString("cover");
                    String coverThumb = courseObject.getString("cover_thumb");
                    int playCount = courseObject.getInt("play_count");
                    String type = courseObject.getString("data_type");
                    int size = courseObject.getInt("first_class_size");
                    int like_count = courseObject.getInt("like_count");
                    String canShare = courseObject.getString("_can_share");
                    bean.crowd = courseObject.getString("crowd");
                    bean.target = courseObject.optString("target");
                    bean.teacher_id = courseObject.getJSONObject("teacher").getString("teacher_id");
                    bean.avatar = courseObject.getJSONObject("teacher").getString("avatar");
                    bean.avatar_thumb = courseObject.getJSONObject("teacher").getString("avatar_thumb");
                    bean.app_rule = courseObject.getJSONObject("teacher").getString("app_rule");
                    bean.teacher_introduce = courseObject.getJSONObject("teacher").optString("comment");
                    bean.teacher_company = courseObject.getJSONObject("teacher").optInt("company");
                    // Only the name of the first category is kept; when _categories is missing or
                    // empty, course_type keeps its default.
                    JSONArray typeJsonArray = courseObject.optJSONArray("_categories");

                    if (typeJsonArray != null && typeJsonArray.length() > 0)
                    {
                        bean.course_type = typeJsonArray.getJSONObject(0).optString("name");
                    }


                    bean.class_count = courseObject.getInt("class_count");
                    bean.share_Url=courseObject.optString("_link");
                    bean.is_new=courseObject.optInt("_is_new")==1?true:false;
                    bean.isHidePrice = courseObject.optInt("_hide_price") == 1;
                    bean.is_completed = courseObject.optInt("is_completed");
                    bean.is_join = courseObject.optInt("is_join");


                    bean.courseId = courseId;
                    bean.title = title;
                    bean.introduction = introduction;
                    bean.teacherName = teacher;
                    bean.originalPrice = originalPrice;
                    bean.currentPrice = currentPrice;
                    bean.cover = cover;
                    bean.coverThumb = coverThumb;
                    bean.playCount = playCount;
                    bean.type = type;
                    bean.size = size;
                    bean.like_count = like_count;

                    // _can_share is read as text, and only the exact string "1" counts as
                    // shareable.
                    bean.canShare = canShare.equals("1");
                    bean.must_learn = courseObject.optInt("must_learn") == 1;

                    list.add(bean);
                }

                // The list is empty when courses is an empty array; pageSize goes along with it
                // for paging.
                onCoursesLoaded(list, pageSize);

            }
            else
            {
                onGetFailure(msg);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);

        }
    }

    @Override
    public String url()
    {
        return requestUrl;
    }

    /**
     * All query values travel in the URL, so the parent's default params are returned unchanged.
     */
    @Override
    public RequestParams params()
    {
        return super.params();
    }

    /**
     * 课程加载成功回调
     */
    public abstract void onCoursesLoaded(List<CourseBean> list, int pageSize);

    /**
     * 课程加载失败回调
     */
    public abstract void onGetFailure(String errMsg);
}
