/*
 * Loads the viewer list of one micro class and hands it to the subclass together with a refresh
 * interval and a total view count. The micro class id is appended to the URL as a query value, so
 * params() adds nothing of its own. Each list entry becomes a LiveUserBean. One entry lacking
 * is_guest, name, id or avatar aborts the whole parse and reports a failure instead of a partial
 * list.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.LiveUserBean;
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

public abstract class MicroClassViewersRequest extends BaseCallback {

    private String microClass;

    public MicroClassViewersRequest(String microClass) {
        this.microClass = microClass;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode code) {
        super.onFaliled(code);
        onGetFailure(code.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);

        try {
            JSONObject object = new JSONObject(response);
            String msg = Utils.getMsg(object);
            if (Utils.validationStatusCode(object)) {

                JSONArray jsonArray = object.getJSONObject("data").getJSONArray("list");
                List<LiveUserBean> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    LiveUserBean bean = new LiveUserBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Only the value 1 marks a guest; any other integer gives false.
                    bean.isGuest = jsonObject.getInt("is_guest") == 1;
                    bean.name = jsonObject.getString("name");
                    bean.id = jsonObject.getString("id");
                    bean.avatar = jsonObject.getString("avatar");

                    list.add(bean);
                }

                // A missing refresh-interval falls back to 5000 and a missing view_total to 0, so
                // a reply that carries only the list still succeeds with those values.
                onViewersSuccess(list, object.getJSONObject("data").optInt("refresh-interval", 5000), object.getJSONObject("data").optInt("view_total", 0));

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
    public RequestParams params() {
        // Defers to BaseCallback, because the request data already travel in the URL built by
        // url().
        return super.params();
    }

    @Override
    public String url() {
        return Constant.URL_VIEWERS_MICRO_CLASS + "?micro_class=" + microClass;
    }

    public abstract void onViewersSuccess(List<LiveUserBean> list, int interval, int viewCount);

    public abstract void onGetFailure(String msg);
}
