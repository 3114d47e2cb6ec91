/*
 * Abstract BaseCallback that holds a fixed url and params and reads each response as a
 * BaseResponse envelope through fastjson. A code of 200 passes getData() to onSucceed; any other
 * code, a null parse result or a parse exception goes to onFailure, and transport errors reach
 * onFailure through onFaliled. onFinish runs once after either path.
 */
package com.callato.caibeitv.network;

import com.alibaba.fastjson.JSON;
import com.callato.caibeitv.entity.BaseResponse;
import com.loopj.android.http.RequestParams;

/**
 * 继承基础http处理类，处理返回码 {@link #onFailure(int, String)}
 */
public abstract class JsonCallback extends BaseCallback {
	private String url;
	private RequestParams params;


	public JsonCallback(String url , RequestParams params) {
		this.url = url ;
		this.params = params ;
	}

	@Override
	public void onFaliled(ErrorCode error) {
		super.onFaliled(error);
		onFailure(error.errorCode, error.msg);
		onFinish();
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		try {
			BaseResponse base = JSON.parseObject(result, BaseResponse.class) ;
			// For {"code":500,"message":"x"} this calls onFailure(500, "x"); a body that parses to
			// null reports 400 with a fixed message.
			if (base == null || base.getCode() != 200) {
				if(base == null){
					onFailure(400, "数据错误");
				}else{
					onFailure(base.getCode(), base.getMessage());
				}
			} else {
				onSucceed(base.getData());
			}
		} catch (Exception e) {
			// If parsing throws, the same synthetic 400 is reported through onFailure; onFinish
			// below still runs.
			e.printStackTrace();
			onFailure(400, "数据错误");
		}
		onFinish();
	}

	/**
	 * Empty hook called after onSucceed or onFailure.
	 */
	public void onFinish() {
	}

	/**
	 * 请求成功时调用
	 */
	protected abstract void onSucceed(String data);

	/**
	 * @param errcode 错误代码
	 * @param errmsg  错误信息
	 */
	protected abstract void onFailure(int errcode, String errmsg);

	@Override
	public RequestParams params() {
		return params;
	}

	@Override
	public String url() {
		return url;
	}
}
