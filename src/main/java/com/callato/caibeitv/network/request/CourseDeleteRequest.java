/*
 * Deletes one course by id and reports the outcome through two abstract hooks the caller
 * implements. A transport error, a response whose status check fails, and a response that cannot
 * be parsed all end in onDeleteFailure with a message; only a response that passes the status
 * check reaches onDeleteSuccess.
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
 * 微课删除
 */
public abstract class CourseDeleteRequest extends BaseCallback {

	private String courseId;

	public CourseDeleteRequest(String id) {
		this.courseId = id;
	}

	@Override
	public void onFaliled(ErrorCode errorCode) {
		super.onFaliled(errorCode);
		onDeleteFailure(errorCode.msg);
	}

	@Override
	public void onSuccess(String json) {
		super.onSuccess(json);

		try {
			// The message is read before the status check, so a rejected response can pass the
			// server's own text to onDeleteFailure.
			JSONObject reader = new JSONObject(json);

			String message = Utils.getMsg(reader);
			if (Utils.validationStatusCode(reader)) {
				onDeleteSuccess();
			} else {
				onDeleteFailure(message);
			}
		} catch (Exception e) {
			// Malformed JSON falls back to a localized generic error string, and the exception is
			// also sent to Bugly crash reporting.
			e.printStackTrace();
			onDeleteFailure(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(e);
		}
	}

	@Override
	public RequestParams params() {
		RequestParams requestParams = new UrlParamsRequest();
		// The server expects the id under the key "course", not "id".
		requestParams.put("course", courseId);
		return requestParams;
	}

	@Override
	public String url() {
		return Constant.URL_MAKE_COURSE_DELETE;
	}

	public abstract void onDeleteSuccess();

	public abstract void onDeleteFailure(String error);
}
