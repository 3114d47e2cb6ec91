/*
 * Requests the current user's application status for joining a company and turns the response into
 * an ApplyInfoBean for the subclass. The base callback drives the exchange through url() and
 * params(). onSuccess and onFaliled route every outcome to one of the two abstract hooks,
 * onGetSuccess or onGetFailed.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ApplyInfoBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class ApplyJoinCompanyStatusRequest extends BaseCallback {

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        // Transport failures reach the subclass as the error code's own message, through the same
        // hook that server rejections use.
        onGetFailed(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The message is read before validation so that a rejected response can report the
            // server's own text.
            String statusMsg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                JSONObject objData = jsonObject.getJSONObject("data");

                // If company_certification is missing, obj is null and the first read below
                // throws, so the catch reports the generic get_msg_error string instead of a
                // status message.
                JSONObject obj = objData.optJSONObject("company_certification");
                ApplyInfoBean bean = new ApplyInfoBean();
                bean.apply_id = obj.optString("id");
                bean.company_name = obj.optString("company_name");
                bean.company_id = obj.optString("company");
                bean.real_name = obj.optString("real_name");
                bean.department = obj.optString("department");
                bean.audit_status = obj.optInt("audit_status");
                bean.remark = obj.optString("remark");
                // department_id is taken from the group field of the outer data object, not from
                // the certification record.
                bean.department_id = objData.optString("group");
                onGetSuccess(bean);
            } else {
                onGetFailed(statusMsg);
            }
        } catch (Exception e) {
            // Any parse error, including a missing data object, is printed, posted to Bugly as a
            // caught exception, and passed on through onGetFailed.
            e.printStackTrace();
            onGetFailed(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_GET_APPLY_JOIN_COMPANY_STATUS;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    public abstract void onGetSuccess(ApplyInfoBean bean);

    public abstract void onGetFailed(String errMsg);

}
