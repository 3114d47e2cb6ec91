/*
 * Loads the mini-course helper configuration from the shared config endpoint and passes the raw
 * config string to onConfigSuccess. A transport error, a non-200 code or a malformed response
 * calls onLoadFailure. For transport errors the generic localized message is used instead of the
 * error's own text.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 用于获取小助手 配置信息接口
 */
public abstract class MiniCourseHelperRequest extends BaseCallback {

    private static String helpTagsKey = "key_phone_class_help_tags";

    public MiniCourseHelperRequest() {
    }

    @Override
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onLoadFailure(context.getString(R.string.get_msg_error));
    }

    @Override
    public void onSuccess(String json) {
        super.onSuccess(json);
        try {
            JSONObject reader = new JSONObject(json);
            // Success requires a code of exactly 200. The message is read first so that it can be
            // passed to onLoadFailure otherwise.
            int code = reader.getInt("code");
            String message = Utils.getMsg(reader);
            if (code == 200) {

                // getJSONObject throws when data or mob_mini_course_helper is missing, so that
                // case ends in onLoadFailure through the catch branch.
                JSONObject object = reader.getJSONObject("data").getJSONObject("mob_mini_course_helper");
                if (object != null) {
                    // Both tag and config must be present, because getString throws on a missing
                    // key. The config is handed on as an unparsed string.
                    String tag =   object.getString("tag");
                    String config = object.getString("config");
                    onConfigSuccess(config);
                }
            } else {
                onLoadFailure(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }


    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // The section name is passed as a query parameter with the fixed value 0. It matches the
        // key that onSuccess reads from data.
        return Constant.URL_CONFIG+"?mob_mini_course_helper=0";
    }

    public abstract void onLoadFailure(String msg);
    public abstract void onConfigSuccess(String config);
}
