/*
 * Fetches the list of report reasons for one target type and delivers them as ReportBean objects.
 * The target type goes into the URL query. On an accepted status, onSuccess maps each data.list
 * entry's id and title into a bean, keeping server order. Any rejection or parsing exception ends
 * in onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ReportBean;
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
 * 获取举报类型列表
 */
public abstract class ReportTypeListRequest extends BaseCallback {
    private String targetType;

    public ReportTypeListRequest(String targetType) {
        this.targetType = targetType;
    }

    @Override
    public void onFaliled(ErrorCode code) {
        super.onFaliled(code);
        onGetFailure(code.msg);
    }

    @Override
    public void onSuccess(String res) {
        super.onSuccess(res);
        try {
            JSONObject jsonObject = new JSONObject(res);
            String msg = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {
                //解析
                JSONArray jsonArray = jsonObject
                        .getJSONObject("data").getJSONArray("list");

                List<ReportBean> formList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ReportBean formBean = new ReportBean();
                    JSONObject obj = jsonArray.getJSONObject(i);

                    // Both fields use optString, so an entry lacking id or title yields an empty
                    // string rather than failing the list.
                    formBean.id = obj.optString("id");
                    formBean.title = obj.optString("title");

                    formList.add(formBean);
                }

                // An empty list array still succeeds, with an empty list.
                onGetSuc(formList);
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
        // For a target type of 1 the request goes to URL_REPORT_TYPE_LIST + "?target_type=1"; the
        // value is appended without encoding.
        return Constant.URL_REPORT_TYPE_LIST + "?target_type=" + targetType;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    public abstract void onGetSuc(List<ReportBean> formList);

    public abstract void onGetFailure(String error);

}
