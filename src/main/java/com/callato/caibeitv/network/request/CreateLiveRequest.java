/*
 * Posts the details of a new live session and reports only whether the server accepted it. The
 * constructor arguments fill the form fields in params(). The optional cgroup comes from setCgroup
 * and must be set before params() runs for it to be sent. No data from the reply is passed on: a
 * status accepted by Utils.validationStatusCode calls onCreateSuccess. A rejected status, a
 * transport error or a parse exception calls onCreateFailure.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public abstract class CreateLiveRequest extends BaseCallback {

    private boolean isCompany;
    private int type;
    private String title;
    private String startTime;
    private String cover;
    private String coverThumb;
    private String desc;
    /**
     * Optional: stays null unless setCgroup is called, and is then left out of the request.
     */
    private String cgroup;

    public void setCgroup(String cgroup) {
        this.cgroup = cgroup;
    }

    public CreateLiveRequest(boolean isCompany, int type, String title, String startTime, String cover, String coverThumb, String desc) {
        this.isCompany = isCompany;
        this.type = type;
        this.title = title;
        this.startTime = startTime;
        this.cover = cover;
        this.coverThumb = coverThumb;
        this.desc = desc;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode code) {
        super.onFaliled(code);
        onCreateFailure(code.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject object = new JSONObject(response);
            String msg = Utils.getMsg(object);
            if (Utils.validationStatusCode(object)) {

                onCreateSuccess();

            } else {
                onCreateFailure(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onCreateFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {


        RequestParams params = new RequestParams();
        // The boolean is sent as an integer flag, 1 for true and 0 for false.
        if (isCompany) {
            params.put("is_company", 1);
        } else {
            params.put("is_company", 0);
        }
        params.put("type", type);
        params.put("title", title);
        params.put("start_time", startTime);
        params.put("cover", cover);
        params.put("cover_thumb", coverThumb);
        params.put("desc", desc);
        // Fixed value sent with every creation, independent of the constructor arguments.
        params.put("push_platform", 2);

        // Null and empty strings are both skipped, so the cgroup key is absent rather than sent
        // blank.
        if (!TextUtils.isEmpty(cgroup)) {
            params.put("cgroup", cgroup);
        }


        return params;
    }

    @Override
    public String url() {
        return Constant.URL_CREATE_LIVE;
    }

    public abstract void onCreateSuccess();

    public abstract void onCreateFailure(String msg);
}
