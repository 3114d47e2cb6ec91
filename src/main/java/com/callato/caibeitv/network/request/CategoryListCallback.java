/*
 * Fetches a category list for an owner type and hands it to the subclass as CategoryBean objects.
 * The request sends no form fields: ownerType travels in the URL query, once as owner_type and
 * once as from. onSuccess walks data.categories in server order, copies id, name and icon into one
 * bean per entry, and then calls onGetSuc once with the whole list. Transport errors, an
 * unsuccessful status and any parse error all end in onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CategoryBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CategoryListCallback extends BaseCallback {

    /**
     * Fixed at construction; it is the only input to the request.
     */
    private int ownerType;

    public CategoryListCallback(int ownerType) {
        this.ownerType = ownerType;
    }

    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject obj = new JSONObject(content);
            String msg = Utils.getMsg(obj);
            if (Utils.validationStatusCode(obj)) {
                // Both keys are required: getJSONObject and getJSONArray throw when a key is
                // absent, and the catch turns that into the generic error. An empty array still
                // reaches onGetSuc, as an empty list.
                JSONArray categories = obj.getJSONObject("data").getJSONArray("categories");
                List<CategoryBean> categoryBeans = new ArrayList<>();
                for (int i = 0; i < categories.length(); i++) {
                    CategoryBean categoryBean = new CategoryBean();
                    JSONObject categoryObject = categories.getJSONObject(i);
                    // getString requires all three keys in every entry; one entry missing any of
                    // them fails the whole list instead of being skipped.
                    String categoryId = categoryObject.getString("c_category_id");
                    String categoryName = categoryObject.getString("name");
                    String categoryIco = categoryObject.getString("icon");
                    categoryBean.categoryId = categoryId;
                    categoryBean.categoryName = categoryName;
                    categoryBean.categoryIco = categoryIco;
                    categoryBeans.add(categoryBean);
                }

                onGetSuc(categoryBeans);
            } else {
                onGetFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        // Adds nothing beyond the base parameters, since everything this request needs is in
        // url().
        return super.params();
    }

    @Override
    public String url() {
        // For example, ownerType 2 yields the endpoint followed by ?owner_type=2&from=2.
        return Constant.URL_COURSE_HOT_CATEGORIES + "?owner_type=" + ownerType + "&from=" + ownerType;
    }

    public abstract void onGetSuc(List<CategoryBean> categories);

    public abstract void onGetFailure(String faildMsg);
}
