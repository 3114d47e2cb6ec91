/*
 * Fetches the launch-screen ad and caches it for later reads. onSuccess keeps only the first entry
 * of data.pages, stamps it with an absolute expiry time and saves it under CACHE_KEY.
 * getCachedSplashAd reads it back through the same key. No result goes back to a caller; errors
 * are only printed.
 */
package com.callato.caibeitv.network.request;

import com.callato.caibeitv.entity.SplashADBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.CacheData;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取启动页广告
 */
public class SplashAdRequest extends BaseCallback {

  @Override
  public void onFaliled(ErrorCode errorNo) {
    super.onFaliled(errorNo);
  }
  /**
   * The shared key that ties the save in onSuccess to the static read in getCachedSplashAd.
   */
  public static final String CACHE_KEY = "splash_ad_bean";

  @Override
  public void onSuccess(String t) {
    super.onSuccess(t);
    try {
      JSONObject jsonObject = new JSONObject(t);
      if (Utils.validationStatusCode(jsonObject)) {
        JSONArray pages = jsonObject.optJSONObject("data").optJSONArray("pages");
        SplashADBean bean = new SplashADBean();
        // With an empty pages array, an empty bean is still saved and replaces any ad cached
        // earlier.
        if(pages.length()>0) {
          JSONObject jsonO = pages.getJSONObject(0);
          bean.id = jsonO.optString("id");
          bean.title = jsonO.optString("title");
          bean.type = jsonO.optString("type");
          // Times are in epoch seconds. The end is the start plus _expiry_duration, so a start of
          // 1000 with 3600 gives an end of 4600.
          bean.start_time = System.currentTimeMillis() / 1000;
          bean.end_time = bean.start_time + jsonO.optLong("_expiry_duration");
          bean.duration = jsonO.optLong("duration");
          bean.show_ad_tag = jsonO.optInt("show_ad_tag") > 0;
          bean.can_skip = jsonO.optInt("can_skip") > 0;
          JSONObject data = jsonO.optJSONObject("data");
          bean.image = data.optString("image");
        }
        CacheData.saveSerializableObject(CACHE_KEY, bean);
      }
    } catch (Exception e) {
      // On an exception nothing is saved, so the cache keeps its earlier contents.
      e.printStackTrace();
    }

  }

  public static SplashADBean getCachedSplashAd() {
    return CacheData.getSerializableObject(CACHE_KEY, SplashADBean.class);
  }

  @Override
  public RequestParams params() {
    return super.params();
  }

  @Override
  public String url() {
    return Constant.URL_GET_SPLASH_AD;
  }
}
