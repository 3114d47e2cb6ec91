/*
 * Fetches one page of course topics from a fixed endpoint. Each element of data.course_topics is
 * copied into a SubjectBean, and the list goes to onSubjectsLoaded together with data.page_size. A
 * non-success status, a transport error or any parse exception goes to onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.SubjectBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程专题列表
 */
public abstract class SubjectListRequest extends BaseCallback {

	/**
	 * The field is public and url() reads it when the request is built, so changing it after
	 * construction changes the page requested.
	 */
	public int page = 1;

	public SubjectListRequest(int page) {
		this.page = page;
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
				int pageSize = jsonObject.getJSONObject("data").getInt(
						"page_size");
				List<SubjectBean> list = new ArrayList<SubjectBean>();
				JSONArray array = jsonObject.getJSONObject("data")
						.getJSONArray("course_topics");
				// Every field is required, and one missing key fails the whole page through the
				// catch. play_count and session are kept as strings, not numbers.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					SubjectBean bean = new SubjectBean();
					String topicId = object.getString("c_topic_id");
					String title = object.getString("title");
					String cover = object.getString("cover");
					String coverThumb = object.getString("cover_thumb");
					String playCount = object.getString("play_count");
					String session = object.getString("session");
					bean.id = topicId;
					bean.title = title;
					bean.cover = cover;
					bean.coverThumb = coverThumb;
					bean.playCount = playCount;
					bean.session = session;
					list.add(bean);
				}
				onSubjectsLoaded(list, pageSize);
			} else {
				onGetFailure(msg);
			}
		} catch (Exception err) {
			// Logs the exception and reports it to Bugly, and the caller sees only the generic
			// error string.
			err.printStackTrace();
			onGetFailure(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(err);
		}
	}

	public abstract void onSubjectsLoaded(List<SubjectBean> list, int pageSize);

	public abstract void onGetFailure(String msg);

	@Override
	public RequestParams params() {
		return super.params();
	}

	@Override
	public String url() {
		// Page 3 gives URL_COURSE_SUBJECT + "?page=3".
		return Constant.URL_COURSE_SUBJECT + "?page=" + page;
	}

}
