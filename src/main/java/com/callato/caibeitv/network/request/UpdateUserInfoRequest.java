/*
 * Updates the user's avatar, avatar thumbnail and nickname, sending only the values that are
 * non-empty, and reports success or failure to the subclass. Success means a reply code of exactly
 * 200. Any other code passes the server message to onUpdateFailure. Transport errors and parse
 * exceptions also call onUpdateFailure, each with its own message.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class UpdateUserInfoRequest extends BaseCallback {


    /**
     * These fields are public and are read by params() when the request body is built, so the
     * values present when params() runs are the ones sent.
     */
    public String avatar;
    public String avatarThumb;
    public String nickname;

    public UpdateUserInfoRequest(String avatar, String avatarThumb, String nickname) {
        this.avatar = avatar;
        this.avatarThumb = avatarThumb;
        this.nickname = nickname;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode code) {
        super.onFaliled(code);
        onUpdateFailure(code.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);

        try {
            JSONObject object = new JSONObject(response);
            int code = object.getInt("code");
            String msg = object.getString("message");

            if (code == 200) {
                onUpdateSuccess();
            } else {
                onUpdateFailure(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onUpdateFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        RequestParams params = new RequestParams();
        // Null or empty values are left out, so a request built with only a nickname sends a
        // single nickname field.
        if (!TextUtils.isEmpty(avatar)) {
            params.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(avatarThumb)) {
            params.put("avatar_thumb", avatarThumb);
        }
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }

        return params;
    }

    @Override
    public String url() {
        return Constant.URL_UPDATE_USER_INFO;
    }

    public abstract void onUpdateSuccess();

    public abstract void onUpdateFailure(String msg);
}
