/*
 * Sends an application to join a company and rebuilds the stored application from the server's
 * reply. params() takes its form fields from the ApplyInfoBean passed to the constructor. On a
 * successful reply, onSuccess copies data.company_certification into a new ApplyInfoBean, and
 * department_id comes from the request bean because none of the reply fields read here supply it.
 * Transport failures, a failed status check and parse errors all reach onApplyFailure with a
 * message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ApplyInfoBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class ApplyJoinCompanyCallback extends BaseCallback {
    public ApplyJoinCompanyCallback(ApplyInfoBean applyInfo) {
        this.applyInfo = applyInfo;
    }

    /**
     * Request input, read by params() to build the form and again in onSuccess for department_id,
     * so it must be non-null for both.
     */
    private ApplyInfoBean applyInfo;

    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onApplyFailure(error.msg);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject obj = new JSONObject(content);
            String msg = Utils.getMsg(obj);
            if (Utils.validationStatusCode(obj)) {
                // getJSONObject throws when "data" is missing, which lands in the catch below and
                // reports the generic get_msg_error text.
                JSONObject cc = obj.getJSONObject("data").optJSONObject("company_certification");
                ApplyInfoBean applyInfoBean = new ApplyInfoBean();
                applyInfoBean.apply_id = cc.optString("id");
                applyInfoBean.company_name = cc.optString("company_name");
                applyInfoBean.company_id = cc.optString("company");
                applyInfoBean.real_name = cc.optString("real_name");
                applyInfoBean.department = cc.optString("department");
                // optInt gives 0 when audit_status is absent or not numeric, and optString gives
                // an empty string for any missing text field above.
                applyInfoBean.audit_status = cc.optInt("audit_status");
                applyInfoBean.remark = cc.optString("remark");
                // The result keeps the department id that was sent, not one from the reply.
                applyInfoBean.department_id = applyInfo.department_id;
                onApplySuccess(applyInfoBean);
            } else {
                onApplyFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            onApplyFailure(context.getString(R.string.get_msg_error));
        }
    }


    @Override
    public RequestParams params() {

        // Three fields always go out; the department then follows either as a name or as an id,
        // and group_search_type tells the server which one it got.
        RequestParams param = new UrlParamsRequest();
        param.put("company_name", applyInfo.company_name);
        param.put("company", applyInfo.company_id);
        param.put("real_name", applyInfo.real_name);

        // department id "0" means the department is given by name
        if ("0".equals(applyInfo.department_id)) {
            param.put("department", applyInfo.department);
            param.put("group_search_type", "name");
        } else {
            // Any value other than "0", including null, is sent as the group id; e.g.
            // department_id "12" gives group=12 and group_search_type=id.
            param.put("group", applyInfo.department_id);
            param.put("group_search_type", "id");
        }

        return param;
    }

    public abstract void onApplySuccess(ApplyInfoBean applyInfoBean);

    public abstract void onApplyFailure(String faildMsg);

    @Override
    public String url() {
        return Constant.URL_APPLY_JOIN_COMPANY;
    }
}
