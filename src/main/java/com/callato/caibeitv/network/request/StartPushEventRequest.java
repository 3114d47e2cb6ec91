/*
 * Tells the server that streaming has started for a room and reports only success or failure. The
 * room id is the request's single parameter, and the reply's status code picks onGetSuc or
 * onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;

import org.json.JSONObject;

/**
 * 开始推流接口
 * 
 */
public abstract class StartPushEventRequest extends BaseCallback
{
	private String roomId;
	public StartPushEventRequest(String roomId)
	{
		this.roomId = roomId;
	}
	
	@Override
	public void onFaliled(ErrorCodeListener.ErrorCode errCode)
	{
		super.onFaliled(errCode);
		onGetFailure(errCode.msg);
	}
	

	@Override
	public void onSuccess(String body)
	{
		super.onSuccess(body);
		
		try
		{
			JSONObject json = new JSONObject(body);
			
			String msg = Utils.getMsg(json);
			
			if(Utils.validationStatusCode(json))
			{
				onGetSuc();
			}
			else
			{
				onGetFailure(msg);
			}
		} 
		catch (Exception e)
		{
			// Any exception while reading the reply gives the generic get_msg_error text to
			// onGetFailure before the trace is printed.
			onGetFailure(context.getString(R.string.get_msg_error));
			e.printStackTrace();
		}
	}
	
	@Override
	public String url()
	{
		return Constant.URL_START_PUSH_EVENT;
	}

	@Override
	public RequestParams params()
	{
		// The room id is the only value sent, under the key room, and it is held in a
		// UrlParamsRequest rather than a plain RequestParams.
		RequestParams params = new UrlParamsRequest();
		params.put("room", roomId);
		return params;
	}

	/**
	 * 请求发起成功回调
	 */
	public abstract void onGetSuc();

	/**
	 * 请求发起失败回调
	 */
	public abstract void onGetFailure(String error);
	
}
