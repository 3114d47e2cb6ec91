/*
 * Callback contract HttpManager relies on: the listener supplies a request's url and params, and
 * receives success, HTTP-error, no-network and unknown-error notifications.
 */
package com.callato.caibeitv.network;

import com.loopj.android.http.RequestParams;

/**
 * http 请求回调接口
 */
public interface HttpListener extends ErrorCodeListener {
	RequestParams params() ;
	String url() ;
	void onHttpErrorListener(int errorcode);

	void onSuccess(String result);

	void onNetNotAvariableListener();

	void onUnknowErrorListener(int errorcode);
}
