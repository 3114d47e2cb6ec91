/*
 * Fetches the token and alias that MainApplication.bindAlias uses, binds them, and caches them in
 * preferences. The preference keys are scoped to the logged-in user id, or to fixed keys when
 * logged out. restoreSavedToken rebinds whatever was last cached: at once after a transport
 * failure, or after a growing delay when the response is rejected or cannot be parsed. The static
 * retryCount is shared by all instances and sets that delay.
 */
package com.callato.caibeitv.network.request;

import com.callato.caibeitv.MainApplication;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.UserAccout;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

public class ImTokenRequest extends BaseCallback {
    /**
     * Logged-in keys append the user id to these prefixes, so each account keeps its own cached
     * pair, while logged-out sessions share the two fixed keys below.
     */
    private static String tokenKeyPrefix = "login_token_";
    private static String aliasKeyPrefix = "login_alias_";
    private static String unloginTokenKey = "unlogin_token";
    private static String unloginAliasKey = "unlogin_alias";
    public static int retryCount;

    /**
     * Binds the cached pair for the current login state; if nothing was cached, both values are
     * empty strings and are still passed to bindAlias.
     */
    public static void restoreSavedToken() {
        String token;
        String alias;
        if (UserAccout.isLogin()) {
            token = PreferenceUtils.sharePreference().getString(tokenKeyPrefix + UserAccout.getUserId(), "");
            alias = PreferenceUtils.sharePreference().getString(aliasKeyPrefix + UserAccout.getUserId(), "");
        } else {
            token = PreferenceUtils.sharePreference().getString(unloginTokenKey, "");
            alias = PreferenceUtils.sharePreference().getString(unloginAliasKey, "");
        }
        MainApplication.getInstance().bindAlias(token, alias);
    }

    /**
     * The delay is retryCount times ten seconds: the first call waits 10 s and the nineteenth 190
     * s, while the twentieth resets the counter to 0 and schedules nothing.
     */
    public static void scheduleRetry() {
        retryCount++;
        if (retryCount < 20) {//每次延迟递增10秒，计数到20后清零
            Observable.just("").delay(retryCount * 10, TimeUnit.SECONDS).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    ImTokenRequest.restoreSavedToken();
                }
            });
        } else {
            retryCount = 0;
        }
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        // A transport failure falls back to the cached pair at once and leaves retryCount
        // unchanged.
        restoreSavedToken();
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status_code = jsonObject.getInt("code");
            // A missing message field throws here, even when code is 200, and sends the response
            // down the retry path.
            String statusMsg = jsonObject.getString("message");
            if (status_code == 200) {
                // If data is absent, optJSONObject returns null and this line throws, which also
                // leads to scheduleRetry.
                String token = jsonObject.optJSONObject("data").optString("token");
                String alias = jsonObject.optJSONObject("data").optString("alias");
                MainApplication.getInstance().bindAlias(token, alias);
                if (UserAccout.isLogin()) {
                    PreferenceUtils.sharePreference().setString(tokenKeyPrefix + UserAccout.getUserId(), token);
                    PreferenceUtils.sharePreference().setString(aliasKeyPrefix + UserAccout.getUserId(), alias);
                } else {
                    PreferenceUtils.sharePreference().setString(unloginAliasKey, alias);
                    PreferenceUtils.sharePreference().setString(unloginTokenKey, token);
                }
            } else {
                scheduleRetry();
            }
        } catch (Exception e) {
            e.printStackTrace();
            scheduleRetry();
        }
    }

    @Override
    public String url() {
        return Constant.URL_GET_IM_TOKEN;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }
}
