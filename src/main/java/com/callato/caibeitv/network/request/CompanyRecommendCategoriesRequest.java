/*
 * Fetches the company's recommended categories and turns the reply into a list of
 * CompanyRecommendBean, each holding its CourseBean entries. onSuccess walks data.categories and,
 * for every category, walks its "_courses" array, copying course and teacher fields into beans.
 * The finished list goes to onGetSuc in server order. A rejected status goes to onGetFailure with
 * the server message. A JSONException anywhere drops the whole list and reports the generic error
 * string instead. No request parameters are added beyond what BaseCallback.params supplies.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CompanyRecommendBean;
import com.callato.caibeitv.entity.CourseBean;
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

/**
 * 获得集团学习
 */
public abstract class CompanyRecommendCategoriesRequest extends BaseCallback {

    public CompanyRecommendCategoriesRequest() {
    }

    @Override
    public void onFaliled(ErrorCode code) {
        super.onFaliled(code);
        onGetFailure(code.msg);
    }

    @Override
    public void onSuccess(String res) {
        super.onSuccess(res);
        // Only JSONException is caught, so any other runtime exception thrown while parsing leaves
        // this method without calling either callback.
        try {
            JSONObject jsonObject = new JSONObject(res);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                //解析
                JSONArray jsonArray = jsonObject
                        .getJSONObject("data").getJSONArray("categories");
                List<CompanyRecommendBean> companyRecommendBeans = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    CompanyRecommendBean companyRecommendBean = new CompanyRecommendBean();
                    JSONObject data = jsonArray.getJSONObject(i);
                    // getString throws JSONException when a required key is absent, so one
                    // incomplete category fails the whole reply.
                    String categoryId = data.getString("c_category_id");
                    // has_children counts as true only when it is the number 1; a missing key
                    // gives optInt's 0, which means false.
                    boolean hasChild = data.optInt("has_children") == 1;
                    String categoryName = data.getString("name");
                    String icon = data.getString("icon");
                    boolean isRecommend = false;
                    // recommended is compared as text, so both 1 and "1" from the server become
                    // true. A missing key gives an empty string and therefore false.
                    if (data.optString("recommended").equals("1")) {
                        isRecommend = true;
                    }

                    List<CourseBean> courseBeanList = new ArrayList<>();

                    JSONArray jsonArray_Category = data.optJSONArray("_courses");

                    // optJSONArray gives null when "_courses" is absent, so such a category is
                    // read with no courses.
                    for (int j = 0; jsonArray_Category != null && j < jsonArray_Category.length(); j++) {
                        CourseBean courseBean = new CourseBean();
                        JSONObject categoryObject = jsonArray_Category.getJSONObject(j);

                        String course_id = categoryObject.getString("course_id");
                        String title = categoryObject.getString("title");
                        String introduction = categoryObject.getString("introduction");
                        // The nested teacher object is required. Its name, teacher_id, avatar and
                        // avatar_thumb are read with getString, while comment, company and
                        // app_rule below fall back to defaults when absent.
                        String teacherName = categoryObject.getJSONObject("teacher").getString("name");
                        int original_price = categoryObject.getInt("original_price");
                        int current_price = categoryObject.getInt("current_price");
                        String cover = categoryObject.getString("cover");
                        String cover_thumb = categoryObject.getString("cover_thumb");
                        int play_count = categoryObject.getInt("play_count");
                        String type = categoryObject.getString("data_type");
                        int size = categoryObject.getInt("first_class_size");
                        int like_count = categoryObject.getInt("like_count");
                        String canShare = categoryObject.getString("_can_share");

                        // title and introduction are assigned here and again further down from the
                        // same keys, so the stored values match either way.
                        courseBean.title = categoryObject.getString("title");
                        courseBean.introduction = categoryObject.getString("introduction");
                        courseBean.crowd = categoryObject.getString("crowd");
                        courseBean.target = categoryObject
                                .getString("target");
                        courseBean.teacher_id = categoryObject
                                .getJSONObject("teacher").getString("teacher_id");
                        courseBean.avatar = categoryObject
                                .getJSONObject("teacher").getString("avatar");
                        courseBean.avatar_thumb = categoryObject
                                .getJSONObject("teacher").getString(
                                        "avatar_thumb");

                        courseBean.teacher_introduce = categoryObject.getJSONObject("teacher").optString("comment");
                        courseBean.teacher_company = categoryObject.getJSONObject("teacher").optInt("company");
                        courseBean.app_rule = categoryObject.getJSONObject("teacher").optString("app_rule");

                        courseBean.class_count = categoryObject.getInt("class_count");
                        // _link is optional and becomes an empty string when missing, unlike
                        // class_count above, which must be present.
                        courseBean.share_Url = categoryObject.optString("_link");

                        courseBean.courseId = course_id;
                        courseBean.title = title;
                        courseBean.introduction = introduction;
                        courseBean.teacherName = teacherName;
                        courseBean.originalPrice = original_price;
                        courseBean.currentPrice = current_price;
                        courseBean.cover = cover;
                        courseBean.coverThumb = cover_thumb;
                        courseBean.playCount = play_count;
                        courseBean.type = type;
                        courseBean.size = size;
                        courseBean.like_count = like_count;
                        // _can_share is read as text, and only the exact string "1" marks the
                        // course as shareable; "0", "true" or any other value gives false.
                        courseBean.canShare = canShare.equals("1");
                        courseBeanList.add(courseBean);
                    }
                    companyRecommendBean.categoryId = categoryId;
                    companyRecommendBean.categoryName = categoryName;
                    companyRecommendBean.categoryIco = icon;
                    companyRecommendBean.isRecommend = isRecommend;
                    companyRecommendBean.hascChild = hasChild;
                    // Courses are appended to the bean's courseBeanList in the order they appeared
                    // in _courses.
                    companyRecommendBean.courseBeanList.addAll(courseBeanList);
                    companyRecommendBeans.add(companyRecommendBean);
                }
                // Reached only after every category has parsed. An empty categories array still
                // yields onGetSuc with an empty list.
                onGetSuc(companyRecommendBeans);
            } else {
                onGetFailure(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_COMPANY_RECOMMEND_CATEGORY_COURSES;
    }

    @Override
    public RequestParams params() {
        // Sends no parameters of its own; whatever the base class builds is used unchanged.
        return super.params();
    }

    public abstract void onGetSuc(List<CompanyRecommendBean> companyRecommendBeans);

    public abstract void onGetFailure(String error);

}
