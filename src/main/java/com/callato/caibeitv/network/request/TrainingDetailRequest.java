/*
 * Loads the detail of a training or an activity by id. Both kinds are returned to onTrainingLoaded
 * as a TrainingBean. setKind must be called before the request runs, because it builds the URL
 * prefix and chooses the parser. Without it, url() returns "null" followed by the id, and the
 * reply is parsed as a training. Training replies read data.train with required keys and convert
 * second timestamps to formatted dates. Activity replies read data.activity with optional keys and
 * keep the server's date strings. Failures of any kind go to onGetFailure.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TrainingBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrainingDetailRequest extends BaseCallback {

	/**
	 * URL prefix ending in "=", so url() can append the id directly.
	 */
	private String url;

	private String id;

	private String qrToken;

	private DetailKind kind;

	public enum DetailKind {
		TRAINING, ACTIVITY
	}

	public TrainingDetailRequest(String id, String qrToken) {
		this.id = id;
		this.qrToken = qrToken;
	}

	/**
	 * TRAINING with token "abc" and id "9" gives URL_TRAIN_DETAIL + "?qr_token=abc&train=9". An
	 * empty or null token gives "?train=9". ACTIVITY ignores the token.
	 */
	public void setKind(DetailKind kind) {
		this.kind = kind;
		if (kind == DetailKind.TRAINING) {
			if (TextUtils.isEmpty(qrToken)) {
				url = Constant.URL_TRAIN_DETAIL + "?train=";
			} else {
				url = Constant.URL_TRAIN_DETAIL + "?qr_token=" + qrToken
						+ "&train=";
			}
		} else if (kind == DetailKind.ACTIVITY) {
			url = Constant.URL_ACTIVITY_DETAIL + "?activity=";
		}
	}

	@Override
	public void onFaliled(ErrorCode errorCode) {
		super.onFaliled(errorCode);
		onGetFailure(errorCode.msg);
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			String msg = Utils.getMsg(jsonObject);
			if (Utils.validationStatusCode(jsonObject)) {
				// Any kind other than ACTIVITY, null included, takes the training branch.
				if (kind == DetailKind.ACTIVITY) {
					parseActivity(jsonObject);
				} else {
					TrainingBean bean = new TrainingBean();
					JSONObject object = jsonObject.getJSONObject("data")
							.getJSONObject("train");
					// Every getString key here is required. One missing key sends the whole
					// response to the catch.
					String trainingId = object.getString("train_id");
					String trainingName = object.getString("title");
					String teacherName = object.getString("teacher");
					String introduceTxt = object.getString("introduction");
					String trainingAddress = object.getString("address");
					String startTime = object.getString("start_time");
					String endTime = object.getString("end_time");
					String trainingImg = object.getString("cover");
					String trainthumingImg = object.getString("cover_thumb");
					// These flags arrive as strings, and only "1" becomes true further down.
					String end = object.getString("_ended");
					String checkIn = object.getString("_signed");
					String feedBack = object.getString("_feedback");
					String isMustLearn = object.getString("_must_learn");
					String isShowFeedBackButton = object
							.getString("_show_feedback_button");
					String isShowCheckInButton = object
							.getString("_show_sign_button");
					String trainType = object.getString("_icon");
					bean._share_url = object.optString("_share_url");
					String remark = object.optString("remark");
					int join_mode = object.optInt("join_mode");
					bean.is_scaned_qr = object.optInt("_is_scaned_qr") == 1;
					bean.trainingId = trainingId;
					bean.trainingName = trainingName;
					bean.teacherName = teacherName;
					bean.introduceTxt = introduceTxt;
					bean.trainingAddress = trainingAddress;
					// start_time and end_time are in seconds and are multiplied by 1000 for
					// milliseconds, so "1000" becomes 1000000. A non-numeric value throws
					// NumberFormatException, which the catch handles.
					bean.startTime = Utils.getStringDate(
							Long.parseLong(startTime) * 1000,
							"yyyy年MM月dd日 HH:mm");
					bean.endTime = Utils.getStringDate(
							Long.parseLong(endTime) * 1000,
							"yyyy年MM月dd日 HH:mm");
					bean.trainingImg = trainingImg;
					bean.trainingThumbImg = trainthumingImg;
					bean.isEnd = end.equals("1");
					bean.isCheckIn = checkIn.equals("1");
					bean.isFeedBack = feedBack.equals("1");
					bean.isShowFeedBackButton = isShowFeedBackButton
							.equals("1");
					bean.isMustLearn = isMustLearn.equals("1");
					bean.isShowCheckInButton = isShowCheckInButton
							.equals("1");
					bean.trainingType = trainType;
					bean.need_location = object
							.optInt("need_location") > 0;
					// Missing coordinates give NaN from optDouble. A missing validity_distance
					// gives 0.
					bean.latitude = object.optDouble("latitude");
					bean.longitude = object
							.optDouble("longitude");
					bean.validity_distance = object
							.optInt("validity_distance");
					bean.date_from_assign = object.optInt("_date_from_assign");
					bean.remark = remark;
					bean.join_mode = join_mode;
					bean.is_scaned_qr = object
							.optInt("_is_scaned_qr") == 1;
					onTrainingLoaded(bean);
				}
			} else {
				onGetFailure(msg);
			}
		} catch (Exception err) {
			// Logs the exception and reports it to Bugly, then shows the caller the generic error
			// string.
			err.printStackTrace();
			onGetFailure(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(err);
		}
	}

	/**
	 * Every activity field is optional, so only a missing data or activity object throws. Type 2,
	 * an empty trainingType and isShowTitle false mark the bean as an activity for later
	 * consumers.
	 */
	private void parseActivity(JSONObject jsonObject) throws JSONException {
		JSONObject object = jsonObject.getJSONObject("data").getJSONObject(
				"activity");
		TrainingBean bean = new TrainingBean();
		bean.trainingId = object.optString("id");
		bean.trainingName = object.optString("title");
		bean.introduceTxt = object.optString("introduction");
		bean.startTime = object.optString("_start_date");
		bean.endTime = object.optString("_end_date");
		bean.trainingImg = object.optString("cover");
		bean.trainingThumbImg = object.optString("cover_thumb");
		bean.material_collection = object
				.optLong("material_collection");
		bean.sign_num = object.optInt("sign_num");
		bean.isSigned = object.optInt("_signed") > 0;
		bean._status = object.optInt("_status");
		bean._share_url = object.optString("_share_url");
		bean.type = 2;
		bean.trainingType = "";
		bean.isShowTitle = false;
		onTrainingLoaded(bean);
	}

	public abstract void onTrainingLoaded(TrainingBean bean);

	public abstract void onGetFailure(String msg);

	@Override
	public RequestParams params() {
		return super.params();
	}

	@Override
	public String url() {
		return url + id;
	}

}
