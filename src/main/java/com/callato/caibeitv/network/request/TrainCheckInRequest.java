/*
 * Checks the user in to a training. params() sends the training id and, when an address is given,
 * the sign-in location. The reply ends in onSubmitSuc on an accepted status, or onCheckInFailed
 * with a message otherwise.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class TrainCheckInRequest extends BaseCallback {
    public abstract void onSubmitSuc();

    public abstract void onCheckInFailed(String msg);

    private String trainId;

    private String signAddress;

    private String signLongitude;

    private String signLatitude;

    public TrainCheckInRequest(String trainId, String signAddress, String signLongitude, String signLatitude) {
        this.trainId = trainId;
        this.signAddress = signAddress;
        this.signLongitude = signLongitude;
        this.signLatitude = signLatitude;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onCheckInFailed(error.msg);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        try {
            JSONObject resObj = new JSONObject(result);
            String msg = Utils.getMsg(resObj);
            if (Utils.validationStatusCode(resObj)) {
                onSubmitSuc();
            } else {
                // Two specific status codes get fixed messages in place of the server's; any other
                // rejected code passes the reply's own message through.
                if(Utils.getStatusCode(resObj) == 210301){
                    onCheckInFailed("培训已过期");
                }else if(Utils.getStatusCode(resObj) == 210302){
                    onCheckInFailed("已经签到");
                }else {
                    onCheckInFailed(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onCheckInFailed(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        RequestParams request = new RequestParams();
        // The training id is always sent, even when it is null or empty.
        request.put("train", trainId);

        // The address decides whether the location is sent. With an empty or null address,
        // longitude and latitude are left out even if they were set; with an address, all three
        // are sent together.
        if(!TextUtils.isEmpty(signAddress)){
            request.put("sign_address", signAddress);
            request.put("sign_longitude", signLongitude);
            request.put("sign_latitude", signLatitude);
        }

        return request;
    }

    @Override
    public String url() {
        return Constant.URL_TRAIN_CHECK_IN;
    }

}
