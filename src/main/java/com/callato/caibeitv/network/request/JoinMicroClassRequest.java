/*
 * Joins the micro class given to the constructor and turns the returned micro_class object into a
 * MicroClassBean, with teacher details and a status label, which goes to onGetSuccess. Rejections
 * and transport errors go to onGetFailed with the server's or the error code's message. Any
 * parsing failure goes there with the generic get_msg_error string.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MicroClassBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class JoinMicroClassRequest extends BaseCallback {
    private String microClassId;

    public JoinMicroClassRequest(String microClassId) {
        this.microClassId = microClassId;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetFailed(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String statusMsg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                JSONObject objData = jsonObject.getJSONObject("data");

                // micro_class, teacher and _status_label must all be present: if one is missing,
                // optJSONObject returns null or getJSONObject throws, so a response that passed
                // the status check still ends in onGetFailed.
                JSONObject itemObj = objData.optJSONObject("micro_class");
                MicroClassBean bean = new MicroClassBean();
                bean.id = itemObj.optString("id");
                // The teacher object is looked up again for each of its four fields, and
                // getJSONObject throws if it is absent, unlike the opt readers used for the scalar
                // fields.
                bean.teacher_id = itemObj.getJSONObject("teacher").optString("teacher_id");
                bean.teacherName = itemObj.getJSONObject("teacher").optString("name");
                bean.teacherHead = itemObj.getJSONObject("teacher").optString("avatar");
                bean.teacherHead_thumb = itemObj.getJSONObject("teacher").optString("avatar_thumb");
                // Through the opt readers, absent numeric fields become 0 and absent strings
                // become empty strings.
                bean.audit_status = itemObj.optInt("audit_status");
                bean.audit_remark = itemObj.optString("audit_remark");
                bean.title = itemObj.optString("title");
                bean.start_time = itemObj.optString("start_time");
                bean.cover = itemObj.optString("cover");
                bean.cover_thumb = itemObj.optString("cover_thumb");
                bean.introduction = itemObj.optString("introduction");
                bean.comment_total = itemObj.optInt("comment_total");
                // Commenting is enabled only by a value of exactly 1; 0, 2 or a missing field all
                // give false.
                bean.isCanComment = itemObj.optInt("_can_comment") == 1;
                // watch_count is filled from the server's view_total field.
                bean.watch_count = itemObj.optInt("view_total");
                bean.im_group = itemObj.optString("im_group");
                bean._label = itemObj.optString("_label");
                bean.statusText = itemObj.optJSONObject("_status_label").optString("title");
                bean.statusIco = itemObj.optJSONObject("_status_label").optString("icon");
                bean.statusColor = itemObj.optJSONObject("_status_label").optString("background_color");
                onGetSuccess(bean);
            } else {
                onGetFailed(statusMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailed(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_JOIN_MICRO_CLASS;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        // The id goes in a UrlParamsRequest under the key id.
        params.put("id", microClassId);
        return params;
    }

    public abstract void onGetSuccess(MicroClassBean bean);

    public abstract void onGetFailed(String errMsg);
}
