/*
 * Asks the server to cancel joining a company and reports the outcome through two abstract
 * callbacks that a subclass supplies. The company id given at construction is sent as the "id"
 * parameter. The reply goes to onGetSuc when Utils.validationStatusCode accepts it, and to
 * onCancelFailure otherwise.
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
 * 取消加入集团
 */
public abstract class CancelJoinCompanyRequest extends BaseCallback {

    private String companyId;
    public CancelJoinCompanyRequest(String companyId) {
        this.companyId = companyId;
    }
    @Override
    public void onFaliled(ErrorCode code) {
        super.onFaliled(code);
        // Transport failures reach the same failure callback as server rejections, carrying the
        // error code's message.
        onCancelFailure(code.msg);
    }

    @Override
    public void onSuccess(String res) {
        super.onSuccess(res);
        try {
            JSONObject jsonObject = new JSONObject(res);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                onGetSuc();
            } else {
                onCancelFailure(msg);
            }
        } catch (Exception e) {
            // A reply that is not valid JSON lands here. The caller gets the generic string
            // resource, and the exception is also posted to Bugly.
            e.printStackTrace();
            onCancelFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_CANCEL_JOIN_COMPANY;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new RequestParams();
        params.put("id", this.companyId);
        return params;
    }

    public abstract void onGetSuc();

    public abstract void onCancelFailure(String error);

}
