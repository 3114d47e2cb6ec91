/*
 * Submits an exam's answers with the time taken and an abnormal-submission type, then reports
 * through onSubmitResult whether the exam is over. A transport error, a rejected status or a parse
 * failure goes to onSubmitfail with a message.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 提交考试答案
 */
public abstract class SubmitAnswersRequest extends BaseCallback {

	private String examKey;
	private String answers;
	private String duration;
	/**
	 * This stays at 1 when the three-argument constructor is used, and it is always sent as
	 * abnormal_type.
	 */
	private int abnormalType = 1;
	/**
	 * examKey is sent as exam_key. answers and duration are passed through as strings, unchecked.
	 */
	public SubmitAnswersRequest(String examKey, String answers, String duration) {
        this.examKey = examKey;
        this.answers = answers;
        this.duration = duration;
	}

	/**
	 * This works like the three-argument constructor but lets the caller choose abnormal_type
	 * instead of the default 1.
	 */
	public SubmitAnswersRequest(int abnormalType, String examKey, String answers, String duration){
		this.examKey = examKey;
		this.answers = answers;
		this.duration = duration;
		this.abnormalType = abnormalType;
	}
	@Override
	public void onFaliled(ErrorCode errorCode) {
		super.onFaliled(errorCode);
		onSubmitfail(errorCode.msg);

	}

	@Override
	public void onSuccess(String json) {
		super.onSuccess(json);
		try {
			JSONObject reader = new JSONObject(json);
			String message = Utils.getMsg(reader);
			if (Utils.validationStatusCode(reader)) {
				// data must be present, or the catch branch reports a failure. is_over is
				// optional: only 1 means the exam is over, and a missing key or any other value
				// gives false.
				JSONObject info = reader.getJSONObject("data");
				int isOver = info.optInt("is_over");
				onSubmitResult(isOver == 1);
			} else {
				onSubmitfail(message);
			}
		} catch (Exception e) {
			// The failure hook runs before the crash report, so the caller hears of the error even
			// if reporting takes time.
			onSubmitfail(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(e);
			e.printStackTrace();
		}
	}

	@Override
	public RequestParams params() {
		RequestParams requestParams = new UrlParamsRequest();
		requestParams.put("exam_key", examKey);
		requestParams.put("answers", answers);
		requestParams.put("duration", duration);
		requestParams.put("abnormal_type",abnormalType);
		return requestParams;
	}

	@Override
	public String url() {
		return Constant.URL_SUBMIT_ANSWERS;
	}

	public abstract void onSubmitResult(boolean isOver);

	public abstract void onSubmitfail(String msg);

}
