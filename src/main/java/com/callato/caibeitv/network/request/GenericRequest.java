/*
 * Lets a caller send a request to any address. The url, params and headers are set from outside,
 * and the raw reply body or the error object is handed straight to onSuc or onfailed without any
 * parsing.
 */
package com.callato.caibeitv.network.request;

import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;

import okhttp3.internal.http2.Header;

/**
 * 通用请求，由调用方设置地址、参数和请求头
 */
public abstract class GenericRequest extends BaseCallback {
	private String mUrl;
	private RequestParams mParams;
	/**
	 * Stays null unless setHeaders is called, and headers() returns it exactly as set.
	 */
	private Header[] mHeaders = null;

	/**
	 * 请求成功，回调返回的原始结果
	 */
	public abstract void onSuc(String body);

	/**
	 * 请求失败，回调错误信息
	 */
	public abstract void onfailed(ErrorCodeListener.ErrorCode code);

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setParams(RequestParams params) {
		mParams = params;
	}

	@Override
	public Header[] headers() {
		return mHeaders;
	}

	public void setHeaders(Header[] headers) {
		this.mHeaders = headers;
	}

	@Override
	public void onFaliled(ErrorCodeListener.ErrorCode error) {
		super.onFaliled(error);
		onfailed(error);
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		onSuc(result);
	}

	@Override
	public String url() {
		return mUrl;
	}

	@Override
	public RequestParams params() {
		return mParams;
	}
}
