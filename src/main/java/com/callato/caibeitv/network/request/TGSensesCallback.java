/*
 * Loads a list of sense options from the endpoint in URL_GET_T_G_CONFIG_EXAM and delivers them as
 * TGSensesBean objects. Unlike the other callbacks here, its one input comes through setSenses
 * after construction rather than through a constructor, and it goes into the query as senses=1 or
 * senses=0. onSuccess maps each entry of data.senses into a bean, then calls onGetSuc once with
 * the list; transport, status and parse errors reach onGetfaild.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TGSensesBean;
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

public abstract class TGSensesCallback extends BaseCallback {

    /**
     * Defaults to false, so a request made without calling setSenses asks for senses=0; to take
     * effect, it must be set before url() is read.
     */
    private boolean senses;

    public void setSenses(boolean senses) {
        this.senses = senses;
    }

    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onGetfaild(error.msg);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject obj = new JSONObject(content);
            String msg = Utils.getMsg(obj);
            if (Utils.validationStatusCode(obj)) {
                JSONArray arr = obj.getJSONObject("data").optJSONArray("senses");
                List<TGSensesBean> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    TGSensesBean bean = new TGSensesBean();
                    JSONObject obj2 = arr.getJSONObject(i);
                    bean.value = obj2.getString("value");
                    bean.title = obj2.getString("title");
                    // disable is optional: only 1 marks an entry disabled, and an absent key or
                    // any other value leaves it enabled. value, title, desc and remind are
                    // required, and one missing key fails the whole list.
                    bean.isDisable = obj2.optInt("disable") == 1;
                    bean.desc = obj2.getString("desc");
                    bean.remind = obj2.getString("remind");
                    list.add(bean);
                }

                onGetSuc(list);
            } else {
                onGetfaild(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onGetfaild(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // For example, after setSenses(true) this yields the endpoint followed by ?senses=1.
        return Constant.URL_GET_T_G_CONFIG_EXAM + "?senses=" + (senses ? 1 : 0);
    }

    public abstract void onGetSuc(List<TGSensesBean> list);

    public abstract void onGetfaild(String faildMsg);
}
