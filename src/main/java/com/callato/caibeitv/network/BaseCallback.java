/*
 * Default HttpListener that HttpManager drives: subclasses override url(), params() and headers()
 * to describe a request. Each error callback wraps a message from a string resource in an
 * ErrorCode and funnels it into onFaliled. getRequestBody turns the params into a form body,
 * either from a UrlParamsRequest's map or by splitting the params' string form.
 */
package com.callato.caibeitv.network;

import android.app.Activity;
import android.content.Context;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.utils.LogUtils;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.internal.http2.Header;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Http 请求回调基础类，提供实现 Http 请求的基础方法，所有的Http请求都应该继承此类使用
 */
public class BaseCallback implements HttpListener {
	private static final String TAG = "b";

	/**
	 * Either the application instance or the given Activity; it is only used for the getString
	 * lookups in the error callbacks.
	 */
	protected Context context;

	public BaseCallback() {
		this.context = MainApplication.getInstance();
	}

	public BaseCallback(Activity activity) {
		this.context = activity;
	}

	@Override
	public RequestParams params() {
		return null;
	}

	public RequestBody getRequestBody() {
		RequestBody body = null;
		// Returns null when params() is null; HttpManager checks params() itself before calling
		// this.
		if (params() != null) {
			FormBody.Builder builder = new FormBody.Builder();
			RequestParams requestParams = params();
			if (requestParams instanceof UrlParamsRequest) {
				ConcurrentHashMap<String, String> maps = ((UrlParamsRequest) requestParams).getUrlParams();
				for (Map.Entry<String, String> entry : maps.entrySet()) {
					builder.add(entry.getKey(), entry.getValue());
				}
			} else {
				// Relies on the "k1=v1&k2=v2" string form, so "a=1&b=2" yields form fields a=1 and
				// b=2.
				String params = params().toString();
				String[] key_value = params.split("&");
				for (int i = 0; i < key_value.length; i++) {
					// A pair such as "a=b=c" splits at the first "=" only, so the value keeps
					// the rest. "a" alone becomes a key with an empty value.
					String[] argument_value = key_value[i].split("=", 2);
					if (argument_value.length == 2) {
						builder.add(argument_value[0], argument_value[1]);
					} else if (argument_value.length == 1) {
						builder.add(argument_value[0], "");
					}
				}
			}
			body = builder.build();
		}
		return body;
	}

	public String contentType() {
		return null;
	}

	public Header[] headers() {
		return null;
	}

	/**
	 * Shared sink for every failure path below; the base version only logs, and JsonCallback
	 * overrides it to reach onFailure.
	 */
	public void onFaliled(ErrorCode error) {
		LogUtils.i(TAG, error.msg);
	}

	@Override
	public void onHttpErrorListener(int statusCode) {
		// Only this path copies a code into errorCode; the no-network and unknown-error paths
		// leave it unset.
		String msg = context.getString(R.string.error_host);
		LogUtils.i(TAG, "onHttpErrorListener statusCode:" + statusCode);
		ErrorCode error = new ErrorCode();
		error.msg = msg;
		error.errorCode = statusCode;
		onFaliled(error);
	}

	@Override
	public void onNetNotAvariableListener() {
		ErrorCode error = new ErrorCode();
		error.msg = context.getString(R.string.error_net);
		onFaliled(error);
	}

	@Override
	public void onSuccess(String result) {
		LogUtils.i(TAG, result);
	}

	@Override
	public void onUnknowErrorListener(int errorcode) {
		// The passed errorcode (HttpManager sends 504) is not copied into the ErrorCode.
		String msg = context.getString(R.string.error_unknow);
		ErrorCode error = new ErrorCode();
		error.msg = msg;
		onFaliled(error);
	}

	@Override
	public void onErrorCodeListener(ErrorCode errorCode) {
		onFaliled(errorCode);
	}

	@Override
	public String url() {
		return "";
	}
}
