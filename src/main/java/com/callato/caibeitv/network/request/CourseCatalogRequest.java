/*
 * Loads a course catalog and passes the raw course JSON text, the course id and two flags,
 * purchase required and learn auth enabled, to the subclass. The three constructors choose how
 * url() is built: a non-empty fullQuery wins. Otherwise the URL carries course and from, plus
 * from_major or else cgroup. Success is judged by code == 200 read directly from the response.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

//获取课程目录
public abstract class CourseCatalogRequest extends BaseCallback {

    public String courseId;//课程ID
    public String source;//来源
    /**
     * Set only by assigning the public field before url() runs, and used only when fromMajor is
     * empty.
     */
    public String courseGroup;
    public String fromMajor;
    /**
     * Appended verbatim after the catalog base URL, so it must carry its own separator and
     * parameters.
     */
    public String fullQuery;//完整查询字符串，包含参数

    public CourseCatalogRequest(String courseId, String source) {
        this.courseId = courseId;
        this.source = source;
    }

    public CourseCatalogRequest(String courseId, String source, String fromMajor) {
        this.courseId = courseId;
        this.source = source;
        this.fromMajor = fromMajor;
    }

    public CourseCatalogRequest(String fullQuery) {
        this.fullQuery = fullQuery;
    }

    @Override
    public void onSuccess(String entity) {
        super.onSuccess(entity);

        try {
            // Missing "code" or "message" throws and falls into the generic failure path.
            JSONObject object = new JSONObject(entity);
            int code = object.getInt("code");
            String msg = object.getString("message");
            if (code == 200) {
                JSONObject object1 = new JSONObject(entity);
                // On Android, getString returns the course object as JSON text, so the subclass
                // parses it again.
                String data = object1.getJSONObject("data").getString("course");
                String course_id = object1.getJSONObject("data").getJSONObject("course").getString("course_id");
                //课程是否需要购买
                int need_buy = object1.getJSONObject("data").getJSONObject("course").getInt("_need_to_buy");
                //是否开启进入课程权限认证
                int enable_learn_auth = object1.getJSONObject("data").optInt("enable_learn_auth");
                // need_buy counts only when it equals 1; a missing enable_learn_auth reads as 0
                // and gives false.
                onCatalogSuccess(data, course_id, need_buy == 1, enable_learn_auth > 0);
            } else {
                onCatalogFailure(msg);
            }
        } catch (Exception e) {
            // Any exception, not only JSONException, ends here with the generic message.
            e.printStackTrace();
            onCatalogFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onCatalogFailure(error.msg);

    }

    @Override
    public String url() {
        if (!TextUtils.isEmpty(fullQuery))
            return Constant.URL_GET_COURSE_CATALOG + fullQuery;
        else {
            String defaultQuery = Constant.URL_GET_COURSE_CATALOG + "?course=" + courseId + "&from=" + source;
            // from_major takes precedence, so only one of from_major and cgroup is ever added.
            // Example: course "7", source "home", fromMajor "3" gives
            // "?course=7&from=home&from_major=3".
            if (fromMajor != null && !TextUtils.isEmpty(fromMajor)) {
                defaultQuery = Constant.URL_GET_COURSE_CATALOG + "?course=" + courseId + "&from=" + source + "&from_major=" + fromMajor;
            } else if (courseGroup != null && !TextUtils.isEmpty(courseGroup)) {
                defaultQuery = Constant.URL_GET_COURSE_CATALOG + "?course=" + courseId + "&from=" + source + "&cgroup=" + courseGroup;
            }
            return defaultQuery;
        }
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    public abstract void onCatalogSuccess(String data, String course_id, boolean needBuy, boolean needLearnAuth);

    public abstract void onCatalogFailure(String msg);

}
