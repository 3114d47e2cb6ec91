/*
 * Loads one page of the user's teachers with their subscription state and delivers them, with the
 * server's page size, as ColumnBean objects. The page number from the constructor is the only
 * query parameter. onSuccess parses inside one guarded try and calls onTeachersLoaded in a second
 * try. A parse error and an exception from the callback therefore both end in onGetFailure with a
 * generic message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ColumnBean;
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
 * 我的老师 --我的订阅 列表
 */
public abstract class TeacherListRequest extends BaseCallback {
    private int page = 1;

    public TeacherListRequest(int page) {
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
        // These are declared before the try so that beanList and page_size are still in scope for
        // the callback stage after it.
        ColumnBean columnBean;
        String subscribe_id;
        int price;
        String unit;
        String teacher_id;
        String name;
        String avatarStr;
        String avatar_thumb;
        String comment;
        boolean isSubscribed;
        String count;
        String last_article_created;
        String last_article_title;
        int page_size;
        List<ColumnBean> beanList;
        try {
            JSONObject jsonObject = new JSONObject(str);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                page_size = jsonObject.getJSONObject("data").getInt("page_size");
                JSONArray teachersArray = jsonObject.getJSONObject("data").getJSONArray("teachers");
                beanList = new ArrayList<>();
                for (int i = 0; i < teachersArray.length(); i++) {
                    JSONObject teacherObject = teachersArray.getJSONObject(i);
                    columnBean = new ColumnBean();
                    teacher_id = teacherObject.getString("teacher_id");
                    name = teacherObject.getString("name");
                    avatarStr = teacherObject.getString("avatar");
                    avatar_thumb = teacherObject.getString("avatar_thumb");
                    comment = teacherObject.getString("comment");
                    // _subscribed is compared as the string "1", and _subscribed_count stays a
                    // string.
                    isSubscribed = teacherObject.getString("_subscribed").equals(
                            "1");
                    count = teacherObject.getString("_subscribed_count");
                    last_article_created = teacherObject.getString("_last_article_created");
                    last_article_title = teacherObject.getString("_last_article_title");
                    // Only the first subscription entry is used. With no array or an empty one,
                    // subscribeId, price and unit are not assigned on the bean.
                    JSONArray _subscriptionsArray = teacherObject.optJSONArray("_subscriptions");
                    if(_subscriptionsArray != null && _subscriptionsArray.length() > 0){
                        JSONObject _subscriptionsObject = _subscriptionsArray.getJSONObject(0);
                        // Within that entry, a missing price defaults to 0, and a missing unit or
                        // id defaults to an empty string.
                        price = _subscriptionsObject.optInt("price");
                        unit = _subscriptionsObject.optString("unit");
                        subscribe_id = _subscriptionsObject.optString("id");
                        columnBean.subscribeId = subscribe_id;
                        columnBean.price = price;
                        columnBean.unit = unit;
                    }

                    columnBean.teacherId = teacher_id;
                    columnBean.teacherName = name;
                    columnBean.avatar = avatarStr;
                    columnBean.avatarThumb = avatar_thumb;
                    columnBean.comment = comment;
                    columnBean.isSubscribed = isSubscribed;
                    columnBean.count = count;
                    columnBean.updateArticleTime = last_article_created;
                    columnBean.updateArticleName = last_article_title;
                    beanList.add(columnBean);
                }
            } else {
                onGetFailure(msg);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            // Returning here stops onTeachersLoaded from running after a failure has already been
            // reported.
            return;
        }

        try {
            onTeachersLoaded(beanList, page_size);
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    public abstract void onGetFailure(String msg);

    public abstract void onTeachersLoaded(List<ColumnBean> beanList, int page_size);

    /**
     * For example, page 2 gives URL_GET_MY_TEACHER_LIST followed by "?page=2".
     */
    @Override
    public String url() {
        return Constant.URL_GET_MY_TEACHER_LIST + "?page=" + page;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }
}
