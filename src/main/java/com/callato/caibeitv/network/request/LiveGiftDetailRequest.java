/*
 * Fetches one page of gift records for a live room. The room id and page number go into the URL
 * query rather than into request params. On success each entry of data.list becomes a
 * LiveGiftDetailBean, and the list is handed to onGiftDetailSuccess together with data.page_size
 * for the caller's paging. A transport error, a rejected status or a parse error reaches
 * onGetFailure with a message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.LiveGiftDetailBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：直播间查询礼物明细
 * 类名：LiveGiftDetailRequest
 */
public abstract class LiveGiftDetailRequest extends BaseCallback {
    /**
     * The default of 1 has no effect, because the only constructor overwrites it with the caller's
     * page.
     */
    private int page = 1;
    private String roomId;

    public LiveGiftDetailRequest(String roomId, int page) {
        this.page = page;
        this.roomId = roomId;
    }

    @Override
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetFailure(errorCode.msg);
    }

    @Override
    public void onSuccess(String json) {
        super.onSuccess(json);
        try {
            JSONObject reader = new JSONObject(json);
            String message = Utils.getMsg(reader);
            if (Utils.validationStatusCode(reader)) {
                // page_size is required, since getInt throws when it is absent, and a missing
                // value sends the whole response to the catch branch.
                int pageSize = reader.getJSONObject("data").getInt("page_size");
                JSONArray jsonArray = reader.getJSONObject("data").getJSONArray("list");
                List<LiveGiftDetailBean> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    LiveGiftDetailBean bean = new LiveGiftDetailBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // title is mandatory per entry, so one record without it aborts parsing of the
                    // whole page. The other three fields use opt* and fall back to "" or 0 when
                    // missing.
                    bean.title = jsonObject.getString("title");
                    bean.giftUrl = jsonObject.optString("gift_icon");
                    bean.count = jsonObject.optInt("total");
                    bean.date = jsonObject.optString("date");
                    list.add(bean);
                }
                onGiftDetailSuccess(list, pageSize);
            } else {
                onGetFailure(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * No body params are added, because all request data travels in the URL.
     */
    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // Values are appended as they are. For example, room "12" and page 3 give
        // "...?room=12&page=3".
        return Constant.URL_LIVE_GIFT_DETAIL_LIST+"?room="+roomId+"&page="+page;
    }

    public abstract void onGetFailure(String msg);

    public abstract void onGiftDetailSuccess(List<LiveGiftDetailBean> list , int pageSize);

}
