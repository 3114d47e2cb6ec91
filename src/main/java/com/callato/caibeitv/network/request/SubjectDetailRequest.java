/*
 * Fetches one topic's details by id and returns them as a SubjectBean. The id goes in the URL
 * query. onSuccess copies the topic's id, title, covers, play count and session into the bean
 * before calling onSubjectLoaded. A failed call, a non-success status or a parse error goes to
 * onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.SubjectBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 获取专题的详细信息
 *
 */
public abstract class SubjectDetailRequest extends BaseCallback {

	private String topicId;

	public SubjectDetailRequest(String topicId) {
		this.topicId = topicId;
	}

	@Override
	public String url() {
		return Constant.URL_SUBJECT_DETAIL + "?topic=" + topicId;
	}

	@Override
	public RequestParams params() {
		return super.params();
	}

	@Override
	public void onFaliled(ErrorCodeListener.ErrorCode error) {
		super.onFaliled(error);
		onGetFailure(error.msg);
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		try {
			JSONObject object = new JSONObject(response);
			String msg = Utils.getMsg(object);
			if (Utils.validationStatusCode(object)) {
				// All six topic fields are read with getString and must be present; play_count is
				// kept as a string, so a numeric value arrives as its text.
				JSONObject topicJson = object.getJSONObject("data")
						.getJSONObject("topic");
				String id = topicJson.getString("c_topic_id");
				String title = topicJson.getString("title");
				String cover = topicJson.getString("cover");
				String coverthumb = topicJson.getString("cover_thumb");
				String playCount = topicJson.getString("play_count");
				String session = topicJson.getString("session");
				SubjectBean bean = new SubjectBean();
				bean.id = id;
				bean.title = title;
				bean.coverThumb = coverthumb;
				bean.cover = cover;
				bean.playCount = playCount;
				bean.session = session;
				onSubjectLoaded(bean);
			} else {
				onGetFailure(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Parse errors are shown with the generic message and reported to the crash service.
			onGetFailure(context.getString(
					R.string.get_msg_error));
			CrashReport.postCatchedException(e);
		}
	}

	/**
	 * 专题详情请求成功
	 * 
	 * @param bean
	 *            专题详情信息
	 */
	public abstract void onSubjectLoaded(SubjectBean bean);

	/**
	 * @param msg
	 *            失败描述
	 */
	public abstract void onGetFailure(String msg);
}
