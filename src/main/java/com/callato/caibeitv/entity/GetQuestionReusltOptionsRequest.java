/*
 * Fetches one page of questionnaire result options and reports them through two abstract callbacks
 * that a subclass implements. The constructor stores the group, questionnaire, material and page,
 * and url() puts them into the query string. onSuccess parses the response JSON and checks its
 * status with Utils.validationStatusCode. If the check passes, it copies the strings in data.list
 * into a list for onGetSuc; otherwise it passes the server message to onGetfaild. Network failures
 * and JSON parse errors also end in onGetfaild.
 */
package com.callato.caibeitv.entity;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 问卷结果选项
 */
public abstract class GetQuestionReusltOptionsRequest extends BaseCallback {

    private String mQuestionnaireId;
    private String mMaterial;
    private String mGroupId;

    private int mPage;

    public abstract void onGetSuc(List<String> list);

    public abstract void onGetfaild(String msg);


    /**
     * The argument order is group, questionnaire, material, page. These values are only read later
     * by url(), so they must be set before the request is built.
     */
    public GetQuestionReusltOptionsRequest(String mGroupId, String mQuestionnaireId, String mMaterial, int mPage) {
        this.mQuestionnaireId = mQuestionnaireId;
        this.mGroupId = mGroupId;
        this.mMaterial = mMaterial;
        this.mPage = mPage;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        // The base handler runs first; the subclass then gets only the error's msg text, not the
        // ErrorCode itself.
        super.onFaliled(errorCode);
        onGetfaild(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject object = new JSONObject(response);
            // The message is read before the status check so the failure branch can pass the
            // server's own text to onGetfaild.
            String msg = Utils.getMsg(object);
            if (Utils.validationStatusCode(object)) {
                // getJSONObject throws JSONException when "data" is absent, which lands in the
                // catch block and reports the generic error string.
                JSONArray options = object
                        .getJSONObject("data").optJSONArray("list");
                List<String> optonList = new ArrayList<>();//选项LIST
                // A missing "list" makes optJSONArray return null, which yields an empty list.
                for (int i = 0; options != null && i < options.length(); i++) {
                    optonList.add(options.getString(i));
                }

                onGetSuc(optonList);
            } else {
                onGetfaild(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure shows a string resource instead of server text, using the context
            // field inherited from BaseCallback.
            onGetfaild(context.getString(R.string.get_msg_error));
        }
    }

    @Override
    public RequestParams params() {
        // No extra parameters are added, because every input travels in the URL built by url().
        return super.params();
    }

    @Override
    public String url() {
        // For example, group "g1", questionnaire "q2", material "m3" and page 1 give the constant
        // followed by "?cgroup=g1&questionnaire=q2&material=m3&page=1". A null field is
        // concatenated as the text "null".
        return Constant.URL_GET_T_G_QUESTIONNAIRES_RESULTS_OPTIONS
                + "?cgroup=" + mGroupId
                + "&questionnaire=" + mQuestionnaireId
                + "&material=" + mMaterial
                + "&page=" + mPage;
    }
}
