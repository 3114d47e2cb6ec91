/*
 * Sends scanned QR code content to the server and turns the reply into a `QRcodeActionBean`
 * describing the action to take. `params` puts the content under "data". `onSuccess` compares
 * "code" with 200 directly instead of using the shared status helper. It reads the data fields
 * with opt* defaults and copies the sign fields only when a sign object exists. The transport
 * error text, the server message or a generic message goes to `onQrActionFailure`.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.QRcodeActionBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 通过二维码内容判断对应的操作
 */
public abstract class QrCodeActionRequest extends BaseCallback {

    private String qrContent;

    public QrCodeActionRequest(String qrContent) {
        this.qrContent = qrContent;
    }


    @Override
    public String url() {
        return Constant.URL_GET_QRCODE_ACTION;
    }

    @Override
    public RequestParams params() {
        RequestParams params = new UrlParamsRequest();
        //扫描到的二维码内容
        params.put("data", qrContent);
        return params;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onQrActionFailure(error.msg);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        try {
            JSONObject obj = new JSONObject(result);
            // Both "code" and "message" are required; a missing message throws even when the code
            // is 200.
            int code = obj.getInt("code");
            String message = obj.getString("message");
            if (code == 200) {
                QRcodeActionBean actionBean = new QRcodeActionBean();
                JSONObject objData = obj.optJSONObject("data");
                // opt* calls give "" or 0 for missing keys instead of throwing.
                actionBean.type = objData.optString("type");
                actionBean.url = objData.optString("url");

                actionBean.token = objData.optString("token");
                // True only when the value is exactly 1; missing or other values give false.
                actionBean.is_safe = objData.optInt("is_safe") == 1;
                actionBean.reminder = objData.optString("reminder");

                actionBean.text = objData.optString("text");
                actionBean.status = objData.optInt("status");
                actionBean.message = objData.optString("message");

                // Without a "sign" object the sign fields keep the bean's defaults; inside it, a
                // missing enable reads as 0 and missing strings as "".
                if (objData.has("sign")) {
                    //sign_enable
                    actionBean.sign_enable = objData.optJSONObject("sign").optInt("enable");
                    //sign_type
                    actionBean.sign_type = objData.optJSONObject("sign").optString("type");
                    //sign_id
                    actionBean.sign_id = objData.optJSONObject("sign").optString("id");
                    //qr_token
                    actionBean.qr_token = objData.optJSONObject("sign").optString("qr_token");
                }
                // Runs inside the try block, so an exception thrown by the subclass is turned into
                // onQrActionFailure.
                onQrActionLoaded(actionBean);
            } else {
                onQrActionFailure(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures show a localized generic message and are reported to Bugly.
            onQrActionFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }


    public abstract void onQrActionLoaded(QRcodeActionBean actionBean);

    public abstract void onQrActionFailure(String msg);


}
