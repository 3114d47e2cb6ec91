/*
 * Fetches the viewer list of one live and maps each entry to a LiveUserBean. It hands the list and
 * the server's suggested polling delay to onGetUsers, so the caller can schedule its next request;
 * every other outcome goes to onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.LiveUserBean;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the viewers of a live, and how long to wait before asking again (ms).
 */
public abstract class LiveUserListRequest extends BaseCallback {
    private String liveId;

    public LiveUserListRequest(String liveId) {
        this.liveId = liveId;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetFailure(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            String msg = Utils.getMsg(json);
            if (Utils.validationStatusCode(json)) {
                JSONObject data = json.getJSONObject("data");
                // getJSONArray, getInt and getString throw on a missing key, so one incomplete
                // viewer entry fails the whole reply with the generic error and no partial list is
                // delivered.
                JSONArray array = data.getJSONArray("list");
                List<LiveUserBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    LiveUserBean bean = new LiveUserBean();
                    // Only the value 1 marks a guest; 0 or any other number gives false.
                    bean.isGuest = item.getInt("is_guest") == 1;
                    bean.name = item.getString("name");
                    bean.id = item.getString("id");
                    bean.avatar = item.getString("avatar");
                    list.add(bean);
                }
                // A reply without refresh-interval yields 5000, so the caller waits five seconds;
                // a reply with 3000 yields 3000.
                onGetUsers(list, data.optInt("refresh-interval", 5000));
            } else {
                onGetFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        return Constant.URL_LIVE_USER_LIST + "?live=" + liveId;
    }

    public abstract void onGetUsers(List<LiveUserBean> list, int interval);

    public abstract void onGetFailure(String msg);
}
