/*
 * Loads one page of live entries for a cgroup and filter type, turning each item of data.list into
 * a TGLiveBean and passing the list to onGetSuc. Nearly every field is read with a strict getter,
 * so the server must supply all of them for the page to succeed. Failures of any kind reach
 * onGetfaild.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TGLiveBean;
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

public abstract class TGLiveListRequest extends BaseCallback {
    private String cgroup;
    private int page;
    private String filterType;

    public TGLiveListRequest(String cgroup, String filterType, int page) {
        this.cgroup = cgroup;
        this.filterType = filterType;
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
                JSONArray array = objData.optJSONArray("list");
                List<TGLiveBean> liveBeans = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    TGLiveBean bean = new TGLiveBean();
                    JSONObject itemObj = array.getJSONObject(i);
                    // Each item must carry id, title, desc, cover, cover_thumb, start_date_string,
                    // teacher.name and status_label.type; one missing field throws, and the whole
                    // page becomes the generic get_msg_error failure.
                    bean.id = itemObj.getString("id");
                    bean.title = itemObj.getString("title");
                    // introduction is filled from desc, and startTime below from the preformatted
                    // start_date_string.
                    bean.introduction = itemObj.getString("desc");
                    bean.cover = itemObj.getString("cover");
                    bean.coverThumb = itemObj.getString("cover_thumb");
                    bean.teacherName = itemObj.getJSONObject("teacher").getString("name");
                    bean.startTime = itemObj.getString("start_date_string");
                    bean.statusType = itemObj.getJSONObject("status_label").getInt("type");
                    // can_delete is the only optional field: if it is absent, or holds any value
                    // other than 1, the result is false.
                    bean.isDelete = itemObj.optInt("can_delete") == 1;
                    liveBeans.add(bean);
                }
                onGetSuc(liveBeans);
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
        // All three values are appended as given, without URL encoding; for example, page 3,
        // cgroup a1 and filterType all give ?page=3&cgroup=a1&filter_type=all, and a null becomes
        // the literal text null.
        return Constant.URL_GET_T_G_LIVES + "?page=" + page + "&cgroup=" + cgroup + "&filter_type=" + filterType;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    public abstract void onGetSuc(List<TGLiveBean> list);

    public abstract void onGetfaild(String errMsg);

}
