/*
 * Loads the banners for the discover page and pairs them into two-column rows. url() requests the
 * banner endpoint with from=discover, and params() supplies no request parameters. onSuccess
 * requires code 200 and parses each entry of data.banners into a BannerModel. It then folds
 * consecutive pairs into BannerBean rows typed as DiscoverAdapter.TYPE_BANNER and delivers them
 * through onBannersLoaded. A non-200 code, any exception while parsing or a transport failure
 * reports a message through onBannersFailed instead.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.DiscoverAdapter;
import com.callato.caibeitv.database.model.BannerBean;
import com.callato.caibeitv.database.model.BannerModel;
import com.callato.caibeitv.entity.DiscoverBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DiscoverBannerRequest extends BaseCallback {

    @Override
    public RequestParams params() {
        return null;
    }

    @Override
    public String url() {
        return Constant.URL_GET_BANNER + "?from=" + "discover";
    }

    public abstract void onBannersLoaded(List<DiscoverBean> discoverBeanList);

    public abstract void onBannersFailed(String msg);

    @Override
    public void onSuccess(String body) {
        super.onSuccess(body);

        try {
            JSONObject jsonObjectResult = new JSONObject(body);
            // The status is read directly from the reply, and code must be exactly 200. The
            // message is read with getString, so a reply without message throws into the catch
            // even when the code is 200.
            int code = jsonObjectResult.getInt("code");
            String message = jsonObjectResult.getString("message");
            if (code == 200) {
                List<BannerModel> bannerModelList = new ArrayList<>();
                JSONObject jsonObjectData = jsonObjectResult.getJSONObject("data");
                JSONArray jsonArrayBanners = jsonObjectData.getJSONArray("banners");
                for (int i = 0; i < jsonArrayBanners.length(); i++) {
                    BannerModel bannerModel = new BannerModel();
                    JSONObject jsonObject = jsonArrayBanners.getJSONObject(i);
                    // Every banner key is required, so one missing field in any entry aborts the
                    // whole list through the catch rather than skipping that banner.
                    bannerModel.banner_id = jsonObject.getString("banner_id");
                    bannerModel.title = jsonObject.getString("title");
                    bannerModel.type = jsonObject.getInt("type");
                    bannerModel.image = jsonObject.getString("image");
                    bannerModel.link = jsonObject.getString("_link");

                    bannerModelList.add(bannerModel);
                }

                List<DiscoverBean> discoverBeanList = new ArrayList<>();
                // Rounds the count down to an even number so that each row has both a left and a
                // right banner. With 5 banners, size is 4, which gives rows (0,1) and (2,3) and
                // drops the fifth. With 1 banner, no rows are produced and an empty list is
                // delivered.
                int size = bannerModelList.size() / 2 * 2;
                for (int i = 0; i < size; i += 2) {
                    BannerBean bannerBean = new BannerBean();
                    bannerBean.leftBannerId = bannerModelList.get(i).banner_id;
                    bannerBean.leftData = bannerModelList.get(i).link;
                    bannerBean.leftImage = bannerModelList.get(i).image;
                    bannerBean.leftTitle = bannerModelList.get(i).title;
                    bannerBean.leftType = bannerModelList.get(i).type;
                    bannerBean.rightBannerId = bannerModelList.get(i + 1).banner_id;
                    bannerBean.rightData = bannerModelList.get(i + 1).link;
                    bannerBean.rightImage = bannerModelList.get(i + 1).image;
                    bannerBean.rightTitle = bannerModelList.get(i + 1).title;
                    bannerBean.rightType = bannerModelList.get(i + 1).type;
                    // banner row item type
                    bannerBean.discoverType = DiscoverAdapter.TYPE_BANNER;
                    // Only the first row, where i is 0, is flagged to show the section title, so
                    // the title appears once above the banner block.
                    if (i < 2)
                        bannerBean.isShowTitle = true;

                    discoverBeanList.add(bannerBean);
                }

                onBannersLoaded(discoverBeanList);
            } else onBannersFailed(message);

        } catch (Exception e) {
            // The catch takes any Exception, so runtime errors during pairing also end in
            // onBannersFailed with the generic resource message and a Bugly report.
            e.printStackTrace();
            onBannersFailed(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        // Transport errors forward the ErrorCode's message to the same failure callback that parse
        // errors use.
        onBannersFailed(errorCode.msg);
    }
}
