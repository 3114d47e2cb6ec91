/*
 * Loads course categories with their sub-categories and hands them to the subclass as a list of
 * CategoryBean. The owner type from the constructor and an optional parent id from setParentId
 * shape the query built by url(). A parent id therefore affects only url() calls made after it is
 * set. onSuccess builds the whole list first and calls onGetSuc only once parsing has finished; a
 * rejected status or a JSONException goes to onGetFailure instead.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CategoryBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程分类列表
 */
public abstract class CourseCategoryRequest extends BaseCallback {

    private int ownerType;
    private String parentId;

    public CourseCategoryRequest(int ownerType) {
        this.ownerType = ownerType;

    }

    /**
     * A null or empty parent id leaves the parent parameter out of the URL.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetFailure(errorCode.msg);
    }

    @Override
    public void onSuccess(String str) {
        super.onSuccess(str);
        List<CategoryBean> categoryBeanList;
        try {
            JSONObject jsonObject = new JSONObject(str);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                JSONArray categoriesArray = jsonObject.getJSONObject("data").getJSONArray("categories");

                categoryBeanList = new ArrayList<>();

                for (int i = 0; i < categoriesArray.length(); i++) {
                    CategoryBean categoryBean = new CategoryBean();
                    JSONObject categoriesObject = categoriesArray.getJSONObject(i);
                    String categoryId = categoriesObject.getString("c_category_id");
                    String name = categoriesObject.getString("name");
                    String icon = categoriesObject.getString("icon");
                    // For top-level categories course_count is optional, defaults to 0 and is
                    // stored as a string. For sub-categories course_count is required, and the
                    // server's string is kept as it is.
                    int course_count = categoriesObject.optInt("course_count");
                    // Only the exact string "1" marks a category as recommended, and an absent key
                    // means not recommended.
                    boolean isRecommend = categoriesObject.optString("recommended").equals("1");

                    List<CategoryBean> subCategoryBeanList = new ArrayList<>();
                    // optJSONArray gives null when "_items" is absent, so such a category gets an
                    // empty sub-category list.
                    JSONArray _items = categoriesObject.optJSONArray("_items");
                    // The null check sits in the loop condition, so an absent list runs zero
                    // iterations.
                    for (int j = 0; _items != null && j < _items.length(); j++) {
                        CategoryBean subCategoryBean = new CategoryBean();
                        JSONObject _itemObject = _items.getJSONObject(j);
                        String subCategoryId = _itemObject.getString("c_category_id");
                        String name1 = _itemObject.getString("name");
                        String icon1 = _itemObject.getString("icon");
                        boolean isSubRecommend = _itemObject.optString("recommended").equals("1");
                        String count = _itemObject.getString("course_count");
                        subCategoryBean.categoryId = subCategoryId;
                        subCategoryBean.categoryName = name1;
                        subCategoryBean.categoryIco = icon1;
                        subCategoryBean.isRecommend = isSubRecommend;
                        subCategoryBean.count = count;
                        subCategoryBeanList.add(subCategoryBean);
                    }

                    categoryBean.categoryId = categoryId;
                    categoryBean.categoryName = name;
                    categoryBean.categoryIco = icon;
                    categoryBean.isRecommend = isRecommend;
                    categoryBean.count = String.valueOf(course_count);
                    // The sub-categories are appended to the list the bean already holds rather
                    // than replacing it.
                    categoryBean.categoryBeanList.addAll(subCategoryBeanList);

                    categoryBeanList.add(categoryBean);
                }
            } else {
                onGetFailure(msg);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            return;
        }
        onGetSuc(categoryBeanList);
    }

    public abstract void onGetSuc(List<CategoryBean> categoryBeanList);

    public abstract void onGetFailure(String msg);

    /**
     * ownerType is sent twice, as owner_type and as from; for example, ownerType 2 with parent "5"
     * gives "?owner_type=2&from=2&parent=5".
     */
    @Override
    public String url() {

        if (TextUtils.isEmpty(parentId)) {
            return Constant.URL_COURSE_CATEGORIES + "?owner_type=" + ownerType + "&from=" + ownerType;
        } else {
            return Constant.URL_COURSE_CATEGORIES + "?owner_type=" + ownerType + "&from=" + ownerType + "&parent=" + parentId;
        }
    }

    @Override
    public RequestParams params() {
        return super.params();
    }
}
