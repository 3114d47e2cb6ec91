/*
 * Fetches the certification detail for one major and turns the JSON reply into a
 * CertificationDetailBean for the subclass. The constructor fixes the major id, and url() appends
 * it as the major query parameter. The inherited callback then calls onSuccess with the raw body
 * or onFaliled with an ErrorCode. onSuccess reads data.status, fills only the bean fields that
 * belong to that status, and hands the bean to onCertificationLoaded. A rejected status code, a
 * JSON error or a transport failure each end in onGetfaild with a message instead.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CertificationDetailBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CertificationDetailRequest extends BaseCallback {

    private String majorId;

    public CertificationDetailRequest(String majorId) {
        this.majorId = majorId;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // The major id is concatenated without encoding, so it enters the query string exactly as
        // it was passed to the constructor.
        return Constant.URL_GET_MAJOR_CERTIFICATE_DETAIL + "?major=" + majorId;
    }

    public abstract void onCertificationLoaded(CertificationDetailBean certificationDetailBean);

    public abstract void onGetfaild(String msg);

    @Override
    public void onSuccess(String body) {
        super.onSuccess(body);

        try {
            JSONObject jsonObjectData = new JSONObject(body);
            String message = Utils.getMsg(jsonObjectData);
            // The message is read before the status check so that the server's own text can be
            // passed to onGetfaild when validation fails.
            if (Utils.validationStatusCode(jsonObjectData)) {
                JSONObject jsonObject = jsonObjectData.getJSONObject("data");
                CertificationDetailBean certificationDetailBean = new CertificationDetailBean();
                certificationDetailBean.status = jsonObject.getInt("status");
                // Statuses 2 and 3 both carry name and num, and 3 adds the head portrait. Status 4
                // carries only a desc, and status 5 carries the certificate and share fields. Any
                // other status yields a bean with only status set.
                if (certificationDetailBean.status == 2) {
                    certificationDetailBean.name = jsonObject.getString("name");
                    certificationDetailBean.num = jsonObject.getString("num");
                } else if (certificationDetailBean.status == 3) {
                    certificationDetailBean.name = jsonObject.getString("name");
                    certificationDetailBean.num = jsonObject.getString("num");
                    certificationDetailBean.headPortrait = jsonObject.getString("head_portrait");
                } else if (certificationDetailBean.status == 4) {
                    certificationDetailBean.desc = jsonObject.getString("desc");
                } else if (certificationDetailBean.status == 5) {
                    certificationDetailBean.certificateUrl = jsonObject.getString("certificate_url");
                    // _link uses optString, so a missing link becomes an empty string. The three
                    // share keys use getString, so a missing one throws into the catch below.
                    certificationDetailBean.link = jsonObject.optString("_link");
                    certificationDetailBean.shareDesc = jsonObject.getString("_share_desc");
                    certificationDetailBean.shareImg = jsonObject.getString("_share_image");
                    certificationDetailBean.shareTitle = jsonObject.getString("_share_title");
                }

                onCertificationLoaded(certificationDetailBean);
            } else onGetfaild(message);
        } catch (JSONException e) {
            // Only JSONException is caught here. The user sees the generic message from the string
            // resource, and the exception is also reported to Bugly.
            e.printStackTrace();
            onGetfaild(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        // Transport errors forward the ErrorCode's own message unchanged.
        onGetfaild(errorCode.msg);
    }
}
