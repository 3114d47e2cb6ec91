/*
 * Sends the title, start time, cover, cover thumbnail and introduction of a new micro class and
 * reports the id the server assigns to it. params() maps the constructor values to form fields one
 * by one. onSuccess reads data.micro_class.id and passes it to onCreateSuccess. Failed status,
 * transport errors and parse errors all go to onCreateFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class CreateMicroClassRequest extends BaseCallback {

    private String title;
    /**
     * Sent verbatim as start_time; the caller supplies the format the server expects.
     */
    private String startTime;
    private String cover;
    private String coverThumb;
    private String introduction;

    public CreateMicroClassRequest(String title, String startTime, String cover, String coverThumb, String introduction) {
        this.title = title;
        this.startTime = startTime;
        this.cover = cover;
        this.coverThumb = coverThumb;
        this.introduction = introduction;

    }

    @Override
    public void onSuccess(String entity) {
        super.onSuccess(entity);
        try {
            JSONObject object = new JSONObject(entity);
            String msg = Utils.getMsg(object);
            if (Utils.validationStatusCode(object)) {
                // With optX, a missing "id" yields an empty string that still reaches
                // onCreateSuccess. A missing data or micro_class object yields null, whose
                // NullPointerException is caught below as a generic failure.
                String material_collection_id = object.optJSONObject("data").optJSONObject("micro_class").optString("id");
                onCreateSuccess(material_collection_id);
            } else {
                onCreateFailure(msg);
            }
        } catch (Exception e) {
            // Catches every exception type, so the caller always gets a failure callback for a
            // malformed body.
            e.printStackTrace();
            onCreateFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onCreateFailure(error.msg);
    }

    @Override
    public RequestParams params() {

        // Built as UrlParamsRequest, the same params type the certificate request uses.
        RequestParams params = new UrlParamsRequest();
        params.put("title", title);
        params.put("start_time", startTime);
        params.put("cover", cover);
        params.put("cover_thumb", coverThumb);
        params.put("introduction", introduction);
        return params;
    }

    @Override
    public String url() {
        return Constant.URL_MICRO_CLASS_CREATE;
    }

    public abstract void onCreateFailure(String msg);

    public abstract void onCreateSuccess(String materialCollectionClassId);
}
