/*
 * Loads one page of common questions for a major and turns each entry into an item with id, title
 * and link. The major id and page number are placed in the URL, and params() adds nothing beyond
 * the base class. A valid status hands the list to onGetSuc; a bad status, a transport error or a
 * JSON error calls onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MajorCommonQuestionItemBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MajorCommonQuestionRequest extends BaseCallback {

    private String majorId;
    /**
     * page is passed into the query as given; no range check happens here.
     */
    private int page;

    public MajorCommonQuestionRequest(String majorId, int page) {
        this.majorId = majorId;
        this.page = page;
    }

    @Override
    public String url() {
        return Constant.URL_GET_MAJOR_COMMON_QUESTION + "?major=" + majorId + "&page=" + page;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jobj = new JSONObject(response);
            String msg = Utils.getMsg(jobj);
            if (Utils.validationStatusCode(jobj)) {
                JSONObject object = jobj.getJSONObject("data");
                JSONArray list = object.getJSONArray("list");
                ArrayList<MajorCommonQuestionItemBean> result = new ArrayList<>();
                // An empty list gives an empty result, still delivered through onGetSuc.
                for (int i = 0; i < list.length(); i++) {
                    MajorCommonQuestionItemBean bean = new MajorCommonQuestionItemBean();
                    JSONObject itemObj = list.getJSONObject(i);
                    bean.id = itemObj.getString("id");
                    bean.title = itemObj.getString("title");
                    // The link comes from the key _link.
                    bean.link = itemObj.getString("_link");
                    result.add(bean);
                }
                onGetSuc(result);
            } else {
                onGetFailure(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    public abstract void onGetSuc(ArrayList<MajorCommonQuestionItemBean> result);

    public abstract void onGetFailure(String msg);
}
