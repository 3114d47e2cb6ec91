/*
 * Fetches the banner list for one source, turns each entry into a BannerModel and replaces the
 * stored banners of that source in the local database. The source string given to the constructor
 * drives the whole flow: it goes into the query string of url(), tags every parsed model as
 * banner_type, and selects which stored rows are deleted before saving. Subclasses learn the
 * outcome through onBannersSuccess or onBannersFailure. Transport errors, non-200 codes and parse
 * exceptions all end in onBannersFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.BannerModel;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BannerListRequest extends BaseCallback {

    /**
     * Source key, sent as the from query value and stored as banner_type on each saved banner.
     */
    private String from;

    public BannerListRequest(String from) {
        this.from = from;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode code) {
        super.onFaliled(code);
        onBannersFailure(code.msg);
    }

    /**
     * Only a code of exactly 200 counts as success; any other code hands the server message to
     * onBannersFailure.
     */
    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);

        try {
            JSONObject object = new JSONObject(response);
            int code = object.getInt("code");
            String msg = object.getString("message");

            if (code == 200) {

                // Entries are collected in memory first and the database is touched only after
                // every entry has parsed, so an exception inside the loop leaves the stored
                // banners of this source untouched.
                List<BannerModel> list = new ArrayList<>();
                JSONArray jsonArray = object.getJSONObject("data").getJSONArray("banners");
                for (int i = 0; i < jsonArray.length(); i++) {
                    BannerModel bean = new BannerModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    bean.banner_id = jsonObject.optString("banner_id");
                    bean.title = jsonObject.optString("title");
                    bean.type = jsonObject.optInt("type");
                    bean.image = jsonObject.optString("image");
                    bean.link = jsonObject.optString("_link");
                    // The type picks which key of the nested data object becomes bean.data: 1
                    // reads url, 2 reads course, 3 reads course_topic, and any other type leaves
                    // data unset.
                    if (bean.type == 1) {
                        bean.data = jsonObject.optJSONObject("data").optString("url");
                    } else if (bean.type == 2) {
                        bean.data = jsonObject.optJSONObject("data").optString("course");
                    } else if (bean.type == 3) {
                        bean.data = jsonObject.optJSONObject("data").optString("course_topic");
                    }
                    bean.banner_type = from;
                    list.add(bean);
                }
                // 先清除同一来源的旧数据再保存
                DatabaseHelper.deleteWhere(BannerModel.class, "banner_type", new String[]{from});
                DatabaseHelper.saveList(list);

                // No list is passed here; the parsed banners reach the caller only through the
                // database.
                onBannersSuccess();

            } else {
                onBannersFailure(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onBannersFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        // No body parameters are sent, because the source already travels in the URL.
        return null;
    }

    @Override
    public String url() {
        return Constant.URL_GET_BANNER + "?from=" + from;
    }

    public abstract void onBannersSuccess();

    public abstract void onBannersFailure(String msg);
}
