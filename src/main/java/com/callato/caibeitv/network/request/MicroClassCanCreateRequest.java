/*
 * Asks the server whether the user may create a micro class and reports the answer as a boolean
 * through onCanCreateResult. The callback only fires for a response whose code is exactly 200, and
 * the result depends only on data.company.
 */
package com.callato.caibeitv.network.request;

import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;

import org.json.JSONObject;

public abstract class MicroClassCanCreateRequest extends BaseCallback {

	public MicroClassCanCreateRequest() {
	}

    @Override
	public void onFaliled(ErrorCode errorCode) {
		super.onFaliled(errorCode);
	}

	@Override
	public void onSuccess(String json) {
		super.onSuccess(json);
		try {
			JSONObject reader = new JSONObject(json);
			int code = reader.getInt("code");
			String message = reader.getString("message");
			if (code == 200) {
                // Only company equal to 1 yields true; a missing key reads as 0. For example,
                // {"company":0} leads to onCanCreateResult(false).
                int canCompany = reader.getJSONObject("data").optInt("company");
                int canUser = reader.getJSONObject("data").optInt("user");
                boolean isCompany = canCompany == 1;
                onCanCreateResult(isCompany);

            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public RequestParams params() {
		return super.params();
	}

	@Override
	public String url() {
		// The endpoint takes no query or body parameters.
		return  Constant.URL_MICRO_CLASS_CAN_CREATE_TYPE;
	}

	public abstract void onCanCreateResult(boolean isCanCreate);
	public abstract void onCanCreate();

}
