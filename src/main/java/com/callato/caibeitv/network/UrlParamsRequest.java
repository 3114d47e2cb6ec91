/*
 * RequestParams that hands out its string parameter map directly rather than a copy.
 */
package com.callato.caibeitv.network;

import com.loopj.android.http.RequestParams;

import java.util.concurrent.ConcurrentHashMap;

public class UrlParamsRequest extends RequestParams {
    public ConcurrentHashMap<String, String> getUrlParams() {
        return urlParams;
    }
}
