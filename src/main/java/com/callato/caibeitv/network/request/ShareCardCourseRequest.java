/*
 * Requests one page of shareable courses by page number. Each list entry is converted to a
 * CourseInfoBean through Utils.getCourseInfo, and the list and page size go to onLoadSuccess;
 * transport errors, a failing status or a malformed reply go to onLoadFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets a page of the courses a live host may share as cards.
 */
public abstract class ShareCardCourseRequest extends BaseCallback {
    private int page;

    public ShareCardCourseRequest(int page) {
        this.page = page;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onLoadFailure(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            String msg = Utils.getMsg(json);
            if (Utils.validationStatusCode(json)) {
                JSONObject data = json.getJSONObject("data");
                JSONArray array = data.getJSONArray("list");
                List<CourseInfoBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Each entry is serialised back to a string because Utils.getCourseInfo takes
                    // JSON text, not a JSONObject.
                    list.add(Utils.getCourseInfo(array.getJSONObject(i).toString()));
                }
                // page_size falls back to 0 when absent, and an empty list array still reaches
                // onLoadSuccess as an empty list.
                onLoadSuccess(list, data.optInt("page_size"));
            } else {
                onLoadFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        // The page is appended as a query parameter; for example, page 2 gives the share-card URL
        // followed by ?page=2.
        return Constant.URL_GET_SHARE_CARD_COURSE_LIST + "?page=" + page;
    }

    public abstract void onLoadSuccess(List<CourseInfoBean> list, int pageSize);

    public abstract void onLoadFailure(String msg);
}
