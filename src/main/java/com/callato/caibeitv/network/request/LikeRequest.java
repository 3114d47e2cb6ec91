/*
 * Sends a like or unlike for a comment. The isLike flag picks the endpoint, and params() carries
 * the comment id. A success reply carries no data, so onSubmitSuc takes no arguments. Every
 * failure goes to onSubmitFail with a message.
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

public abstract class LikeRequest extends BaseCallback {
    private String mCommentId;
    /**
     * true picks URL_SUBMIT_LIKE_URL and false picks URL_SUBMIT_UNLIKE_URL. Both send the same
     * parameters.
     */
    private boolean isLike;
    public LikeRequest(String id,boolean isLike){
        this.mCommentId = id;
        this.isLike = isLike;
    }



    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onSubmitFail(error.msg);
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        try {
            JSONObject json = new JSONObject(t);
            String msg = Utils.getMsg(json);
            // Only the status check matters here. The body of a successful reply is not read.
            if (Utils.validationStatusCode(json)) {
                onSubmitSuc();
            } else {
                onSubmitFail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onSubmitFail(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * The comment id is sent under the key "comment".
     */
    @Override
    public RequestParams params(){
            RequestParams params = new RequestParams();
            params.put("comment", mCommentId);
            return params;

    }
    @Override
    public String url() {
        return isLike ? Constant.URL_SUBMIT_LIKE_URL : Constant.URL_SUBMIT_UNLIKE_URL;

    }

    public abstract void onSubmitSuc();
    public abstract void onSubmitFail(String msg);
}
