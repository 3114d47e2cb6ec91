/*
 * Receives the result of the guide-setting POST sent by GuidanceActivity. Both the success and
 * failure handlers are empty, so neither outcome changes anything on screen.
 */
package com.callato.caibeitv.activity

import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest

/**
 * 上传新手引导
 */
class UploadSettingCallback internal constructor(val url: String,
                                                 val params: UrlParamsRequest,
                                                 requestUrl: String,
                                                 requestParams: RequestParams) :
        JsonCallback(requestUrl, requestParams) {

    override fun onFailure(code: Int, message: String?) {
    }

    override fun onSucceed(data: String?) {
    }
}
