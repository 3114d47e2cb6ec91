/*
 * Loads the recordings of a live by id and turns each entry of data.list into a LivePlayUrlBean,
 * keeping the reply's order. Each entry carries the master flag, start and end times, duration and
 * play URL. A rejected reply or transport error reaches onGetFailure with its message. A parse
 * error reaches it with a fixed string and is sent to the crash report.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.LivePlayUrlBean;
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
 * Gets the recordings of a finished live, the master one marked.
 */
public abstract class LivePlayUrlRequest extends BaseCallback {
    private String liveId;

    public LivePlayUrlRequest(String liveId) {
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
                JSONArray array = json.getJSONObject("data").getJSONArray("list");
                List<LivePlayUrlBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    LivePlayUrlBean bean = new LivePlayUrlBean();
                    // Only is_master equal to 1 marks the master; a missing field or any other
                    // value gives false.
                    bean.isMaster = item.optInt("is_master") == 1;
                    // A missing time or duration becomes 0 through optLong, and a missing play_url
                    // an empty string, so one incomplete entry does not fail the list.
                    bean.format_startTime = item.optLong("start_time");
                    bean.format_endTime = item.optLong("end_time");
                    bean.duration = item.optLong("duration");
                    bean.playUrl = item.optString("play_url");
                    list.add(bean);
                }
                // An empty list array still succeeds, with an empty list.
                onGetSuc(list);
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
        return Constant.URL_GET_LIVE_PLAY + "?live=" + liveId;
    }

    public abstract void onGetSuc(List<LivePlayUrlBean> list);

    public abstract void onGetFailure(String msg);
}
