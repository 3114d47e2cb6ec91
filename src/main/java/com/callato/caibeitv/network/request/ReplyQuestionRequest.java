/*
 * Sends a question text to the reply endpoint and reports to the subclass whether the server
 * accepted it.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 回答问题
 * 
 */
public abstract class ReplyQuestionRequest extends BaseCallback {

	/**
	 * Sent as the question parameter by params().
	 */
	private String question;
	public ReplyQuestionRequest(String question){
		this.question = question;
	}
	
	@Override
	public void onFaliled(ErrorCodeListener.ErrorCode error) {
		super.onFaliled(error);
		onGetFailure(error.msg);
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		JSONObject json;
		try {
			json = new JSONObject(result);
			// The message is read before the status check so that a rejected reply can hand the
			// server text to onGetFailure. An unparsable body gives the generic error text and a
			// crash report.
			String msg = Utils.getMsg(json);
			if (Utils.validationStatusCode(json)) {
				onGetSuc();
			} else {
				onGetFailure(msg);
			}
		} catch (Exception e) {
			onGetFailure(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(e);

			e.printStackTrace();
		}
	}

	@Override
	public RequestParams params() {
		// A new parameter set is built on each call instead of using the base class's params, and
		// question is added to it.
		RequestParams map = new UrlParamsRequest();
		map.put("question", question);
		return map;
	}

	@Override
	public String url() {
		return Constant.URL_START_REPLY_QUESTION;
	}

	/**
	 * 回答成功
	 * 
	 */
	public abstract void onGetSuc();

	/**
	 * 回答失败
	 * 
	 */
	public abstract void onGetFailure(String msg);
}
