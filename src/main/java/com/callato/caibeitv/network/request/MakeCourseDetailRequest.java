/*
 * Loads one course for editing and splits the reply into a MakeCourseInfoBean and a flat list of
 * MakeClassBean rows. The course id is sent as a query parameter in url, not in params. onSuccess
 * reads data.course and gathers its categories into parallel id and name lists. It then walks
 * _classes, adding each class as a row of classType 0, followed directly by its items as rows of
 * classType 1 that point back through parentClassId. Both results go to onCourseDetailLoaded
 * together; a rejected status or any exception goes to onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MakeClassBean;
import com.callato.caibeitv.entity.MakeCourseInfoBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 制作课程
 */
public abstract class MakeCourseDetailRequest extends BaseCallback {
    private String courseId;

    public MakeCourseDetailRequest(String courseId) {
        this.courseId = courseId;
    }

    @Override
    public void onFaliled(ErrorCode code) {
        super.onFaliled(code);
        onGetFailure(code.msg);
    }

    @Override
    public void onSuccess(String res) {
        super.onSuccess(res);

        // These locals shadow the courseId field; the field is used only to build the URL.
        String courseId;
        String title;
        String introduction;
        String categorieId;
        String cover;
        String coverThumb;
        boolean isShare;
        boolean isPush;
        ArrayList<String> categorieIds;
        ArrayList<String> categorieNames;
        MakeCourseInfoBean makeCourseInfoBean;
        ArrayList<MakeClassBean> makeClassBeans;

        try {
            JSONObject jsonObject = new JSONObject(res);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                JSONObject jsonCourseObj = jsonObject
                        .getJSONObject("data").getJSONObject("course");
                courseId = jsonCourseObj.optString("course_id");
                title = jsonCourseObj.optString("title");
                introduction = jsonCourseObj.optString("introduction");
                // categories is required and kept as its raw string, separate from the id list
                // built from _categories below.
                categorieId = jsonCourseObj.getString("categories");

                cover = jsonCourseObj.optString("cover");
                coverThumb = jsonCourseObj.optString("cover_thumb");
                // can_share and push count as true only for the number 1; missing keys read as 0
                // and give false.
                isShare = jsonCourseObj.optInt("can_share") == 1 ? true : false;
                isPush = jsonCourseObj.optInt("push") == 1 ? true : false;
                categorieIds = new ArrayList<>();
                categorieNames = new ArrayList<>();

                JSONArray categoriesJsonArr = jsonCourseObj.optJSONArray("_categories");
                // categorieIds and categorieNames stay index-aligned: entry i of each comes from
                // the same _categories object.
                for (int i = 0; i < categoriesJsonArr.length(); i++) {
                    JSONObject jsonObject_Category = categoriesJsonArr.getJSONObject(i);
                    String category_id = jsonObject_Category.getString("c_category_id");
                    String category_name = jsonObject_Category.getString("name");
                    categorieIds.add(category_id);
                    categorieNames.add(category_name);
                }

                makeCourseInfoBean = new MakeCourseInfoBean();
                makeCourseInfoBean.courseId = courseId;
                makeCourseInfoBean.title = title;
                makeCourseInfoBean.introduction = introduction;
                makeCourseInfoBean.categorieId = categorieId;

                makeCourseInfoBean.cover = cover;
                makeCourseInfoBean.coverThumb = coverThumb;
                makeCourseInfoBean.isShare = isShare;
                makeCourseInfoBean.isPush = isPush;
                makeCourseInfoBean.categorieIds = categorieIds;
                makeCourseInfoBean.categorieNames = categorieNames;

                JSONArray jsonArray = jsonCourseObj.getJSONArray("_classes");
                makeClassBeans = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject_Class = jsonArray.getJSONObject(i);
                    MakeClassBean makeClassBean = new MakeClassBean();
                    String classId = jsonObject_Class.getString("class_id");
                    String className = jsonObject_Class.optString("title");
                    // Row order encodes the tree. For a class A with items a1 and a2, and a class
                    // B with none, the list becomes A, a1, a2, B, with a1 and a2 carrying A's
                    // class_id as parentClassId.
                    makeClassBean.classType = 0;
                    makeClassBean.classId = classId;
                    makeClassBean.name = className;
                    makeClassBeans.add(makeClassBean);
                    JSONArray jsonArrayClassItems = jsonObject_Class.getJSONArray("items");
                    for (int j = 0; j < jsonArrayClassItems.length(); j++) {
                        MakeClassBean makeClassBeanItem = new MakeClassBean();
                        JSONObject jsonObject_ClassItems = jsonArrayClassItems.getJSONObject(j);
                        String subClassId = jsonObject_ClassItems.getString("class_id");
                        String subClassName = jsonObject_ClassItems.optString("title");
                        // Every item needs a material_collection object; its type, defaulting to
                        // 0, is copied onto the row.
                        JSONObject jsonObject_ClassItems_Collection = jsonObject_ClassItems.getJSONObject("material_collection");
                        int type = jsonObject_ClassItems_Collection.optInt("type");
                        makeClassBeanItem.classType = 1;
                        makeClassBeanItem.classId = subClassId;
                        makeClassBeanItem.parentClassId = classId;
                        makeClassBeanItem.name = subClassName;
                        makeClassBeanItem.type = type;
                        makeClassBeans.add(makeClassBeanItem);
                    }
                }
                // Both results are delivered in one call, only after every class and item has
                // parsed.
                onCourseDetailLoaded(makeCourseInfoBean, makeClassBeans);
            } else {
                onGetFailure(msg);
            }
        } catch (Exception e) {
            // Any exception, including a missing required key, discards the partial beans, reports
            // the generic error string and posts the exception to Bugly.
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        // courseId is appended as given with no encoding, so id 42 gives URL_MAKE_COURSE_DETAIL +
        // "?course=42".
        return Constant.URL_MAKE_COURSE_DETAIL + "?course=" + courseId;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    public abstract void onCourseDetailLoaded(MakeCourseInfoBean makeCourseInfoBean, ArrayList<MakeClassBean> makeClassBeans);

    public abstract void onGetFailure(String msg);
}
