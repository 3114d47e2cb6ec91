/*
 * Loads one page of live sessions from one of three list endpoints, chosen by listType, and turns
 * each entry of data.list into a LiveListBean. The full list goes to onGetSuccess together with
 * data.page_size. Transport errors, rejected statuses and parse failures all go to onGetfaild. The
 * page number and the endpoint choice travel only in the URL built by url().
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.LiveListBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LiveListRequest extends BaseCallback {
    private int page;
    private int listType;

    public LiveListRequest(int listType, int page) {
        this.listType = listType;
        this.page = page;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetfaild(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String statusMsg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                JSONObject objData = jsonObject.getJSONObject("data");
                // If list is missing, array is null and the length call in the loop throws, so the
                // page is reported with the generic error rather than as empty.
                JSONArray array = objData.optJSONArray("list");
                List<LiveListBean> liveBeans = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    LiveListBean bean = new LiveListBean();
                    JSONObject itemObj = array.getJSONObject(i);
                    bean.id = itemObj.optString("id");
                    bean.userId = itemObj.optString("user");
                    // company, teacher and _status_label must be objects on every entry; a single
                    // entry without them fails the whole page, not just that item.
                    bean.company = itemObj.optJSONObject("company").optString("abbreviation");
                    bean.teacher_id = itemObj.getJSONObject("teacher").optString("teacher_id");
                    bean.teacherName = itemObj.getJSONObject("teacher").optString("name");
                    bean.teacherHead = itemObj.getJSONObject("teacher").optString("avatar");
                    bean.teacherHead_thumb = itemObj.getJSONObject("teacher").optString("avatar_thumb");
                    bean.type = itemObj.optInt("type");
                    bean.audit_status = itemObj.optInt("audit_status");
                    // The flags use different tests: online, _starting and can_link must equal 1,
                    // while _hide_price accepts any positive value, so a value of 2 hides the
                    // price but would not mark a session online.
                    bean.online = itemObj.optInt("online") == 1;
                    bean.close_type = itemObj.optInt("close_type");
                    bean.title = itemObj.optString("title");
                    bean.price = itemObj.optInt("price");
                    bean.hide_price = itemObj.optInt("_hide_price") > 0;
                    bean.start_time = itemObj.optString("start_time");
                    bean.cover = itemObj.optString("cover");
                    bean.cover_thumb = itemObj.optString("cover_thumb");
                    bean.desc = itemObj.optString("desc");
                    bean.like_count = itemObj.optInt("like_count");
                    bean.watch_count = itemObj.optInt("watch_count");
                    bean.chat_room = itemObj.optString("chat_room");
                    bean._label = itemObj.optString("_label");
                    bean._starting = itemObj.optInt("_starting") == 1;
                    bean.statuText = itemObj.optJSONObject("_status_label").optString("title");
                    bean.statusIco = itemObj.optJSONObject("_status_label").optString("icon");
                    bean.statusColor = itemObj.optJSONObject("_status_label").optString("background_color");
                    bean.canLinkMic = itemObj.optInt("can_link") == 1;
                    liveBeans.add(bean);
                }

                // page_size is read with getInt only after every entry has been parsed; if it is
                // missing, the list already built is discarded and onGetfaild is called instead.
                onGetSuccess(liveBeans, jsonObject.getJSONObject("data").getInt("page_size"));
            } else {
                onGetfaild(statusMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetfaild(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        // listType 1 selects URL_GET_COMPANY_LIVE_LIST and 2 selects URL_GET_COMPANY_MY_LIVE_LIST.
        // Any other value, including 0, selects URL_GET_MY_LIVE_LIST with filter_type=footprint;
        // for example, listType 3 with page 2 gives that constant followed by
        // ?page=2&filter_type=footprint.
        if (listType == 1)
            return Constant.URL_GET_COMPANY_LIVE_LIST + "?page=" + page;
        else if (listType == 2)
            return Constant.URL_GET_COMPANY_MY_LIVE_LIST + "?page=" + page;
        return Constant.URL_GET_MY_LIVE_LIST + "?page=" + page + "&filter_type=footprint";
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    public abstract void onGetSuccess(List<LiveListBean> list, int pageSize);

    public abstract void onGetfaild(String errMsg);

}
