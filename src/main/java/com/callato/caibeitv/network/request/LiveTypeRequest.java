/*
 * Asks the server which kinds of live broadcast the current user may host, saves the answer
 * through UserAccout.saveCanLiveInfo, and then signals onGetSuc. An optional check type adds a
 * query parameter; without one the bare endpoint is used.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.UserAccout;

import org.json.JSONObject;

/**
 * 获取老师直播信息
 */
public abstract class LiveTypeRequest extends BaseCallback {

    private String checkType;

	/**
	 * The no-argument form leaves checkType null, which url() treats the same as empty.
	 */
	public LiveTypeRequest() {
	}

    public LiveTypeRequest(String checkType) {
        this.checkType = checkType;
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
			// The code is checked directly instead of through Utils.validationStatusCode. Only
			// exactly 200 counts as success; any other code passes the server message to
			// onGetFailure.
			int code = reader.getInt("code");
			String message = reader.getString("message");
			if (code == 200) {
                // Only the value 1 means allowed, and a missing key reads as 0. For example,
                // {"company":1,"user":0} saves isTeacher=false and isCompany=true.
                int canCompany = reader.getJSONObject("data").optInt("company");
                int canUser = reader.getJSONObject("data").optInt("user");
                boolean isCompany = canCompany == 1;
                boolean isTeacher = canUser == 1;
                // Saving happens before onGetSuc, so the callback can read the freshly stored
                // values.
                UserAccout.saveCanLiveInfo(isTeacher,isCompany);
                onGetSuc();
            } else {
				onGetFailure(message);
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
        if(TextUtils.isEmpty(checkType)){
            return  Constant.URL_GET_USER_LIVE_TYPE ;
        }else {
            return Constant.URL_GET_USER_LIVE_TYPE + "?check_type=" + checkType;
        }
	}

	public abstract void onGetFailure(String msg);

	public abstract void onGetSuc();

}
