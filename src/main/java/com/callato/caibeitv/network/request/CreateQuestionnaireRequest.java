/*
 * Sends the form fields that create a questionnaire, with is_company always "1", to a fixed
 * endpoint. On a valid status it takes the new id from data.exam.id and passes it to
 * onCreateSuccess. Server errors, transport failures and parse exceptions all end in
 * onCreateFailure.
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

public abstract class CreateQuestionnaireRequest extends BaseCallback {

	private String cover;
	private String title;
	private String coverThumb;
	private String cgroup;
	private String introduction;
	private String startTime;
	private String endTime;
	private String materialCollection;

	/**
	 * The constructor takes cgroup first, so callers must follow this argument order and not the
	 * field order. params() sends the values unchanged.
	 */
	public CreateQuestionnaireRequest(String cgroup, String title,
			String cover, String coverThumb, String introduction,
			String startTime, String endTime, String materialCollection) {
		this.cgroup = cgroup;
		this.title = title;
		this.cover = cover;
		this.coverThumb = coverThumb;
		this.introduction = introduction;
		this.startTime = startTime;
		this.endTime = endTime;
		this.materialCollection = materialCollection;
	}

	@Override
	public void onFaliled(ErrorCode errorCode) {
		super.onFaliled(errorCode);
		onCreateFailure(errorCode.msg);
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			String msg = Utils.getMsg(jsonObject);
			if (Utils.validationStatusCode(jsonObject)) {
				// optJSONObject returns null for a missing key, so a missing data or exam object
				// raises a NullPointerException that the catch turns into the generic failure. An
				// exam without an id yields "".
				String id = jsonObject.optJSONObject("data")
						.optJSONObject("exam").optString("id");
				onCreateSuccess(id);
			} else {
				onCreateFailure(msg);
			}
		} catch (Exception err) {
			err.printStackTrace();
			onCreateFailure(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(err);
		}
	}

	public abstract void onCreateSuccess(String id);

	public abstract void onCreateFailure(String msg);

	@Override
	public RequestParams params() {
		// Every value is sent as given. Only is_company is fixed.
		RequestParams params = new UrlParamsRequest();
		params.put("is_company", "1");
		params.put("title", title);
		params.put("cover", cover);
		params.put("cover_thumb", coverThumb);
		params.put("introduction", introduction);
		params.put("start_time", startTime);
		params.put("end_time", endTime);
		params.put("cgroup", cgroup);
		params.put("material_collection", materialCollection);
		return params;
	}

	@Override
	public String url() {
		return Constant.URL_POST_T_G_CREATE_QUESTIONNAIRES;
	}

}
