/*
 * Sends a check-in confirmation for one record: the constructor fixes the id, a success flag and a
 * failure type, params() packs them into form fields for the confirm URL, and the response goes to
 * BaseCallback's own handling with no extra parsing here.
 */
package com.callato.caibeitv.network.request;

import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;

/**
 * 打卡提交确认
 */
public class CheckPointConfirmRequest extends BaseCallback {

	private String id;
	private boolean success ;
	private int failType ;
	
	public CheckPointConfirmRequest(String id, boolean success,int failType) {
		this.id = id;
		this.success = success;
		this.failType = failType ;
	}

	@Override
	public void onFaliled(ErrorCode errorCode) {
		super.onFaliled(errorCode);
	}

	@Override
	public void onSuccess(String json) {
		super.onSuccess(json);

	}


	@Override
	public RequestParams params() {
		RequestParams requestParams = new UrlParamsRequest();
		requestParams.put("id", id);
		// The boolean goes over the wire as an integer: 1 for true, 0 for false.
		requestParams.put("success",success?1:0);
		requestParams.put("fail_type", failType);
		return requestParams;
	}

	@Override
	public String url() {
		return Constant.URL_SUBMIT_CHECK_POINT_RECEVE_CONFIRM;
	}

}
