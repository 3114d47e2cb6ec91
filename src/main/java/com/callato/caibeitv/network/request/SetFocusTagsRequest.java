/*
 * Sends the user's chosen interest tags to the server as one "tags" parameter and reports success
 * or the server's message through two abstract callbacks. Unlike the requests that use Utils, it
 * reads "code" and "message" directly and treats only 200 as success.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 设置兴趣标签
 */
public abstract class SetFocusTagsRequest extends BaseCallback {
	
	private String tags;

	public SetFocusTagsRequest(String tags) {
		this.tags = tags;
	}

	@Override
	public void onFaliled(ErrorCode code) {
		super.onFaliled(code);
		onSetTagsFailure(code.msg);
		
	}
	

	@Override
	public void onSuccess(String res) {
		super.onSuccess(res);
		try {
			JSONObject jsonObject = new JSONObject(res);
			// A reply missing code or message throws and is reported with the generic error
			// string.
			int status = jsonObject.getInt("code");
			String msg = jsonObject.getString("message");
			if (status == 200) {
				onSetTagsSuc();
			} else {
				onSetTagsFailure(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onSetTagsFailure(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(e);
		}
	}
	
	@Override
	public String url() {
		return Constant.URL_SET_FOCUS_TAGS;
	}

	@Override
	public RequestParams params() {
		RequestParams params = new RequestParams();
		// The tags string is sent unchanged as one value.
		params.put("tags", this.tags);
		return params;
	}
	

	public abstract void onSetTagsSuc();

	public abstract void onSetTagsFailure(String error);
}
