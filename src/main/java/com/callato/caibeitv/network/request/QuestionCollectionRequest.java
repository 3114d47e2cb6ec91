/*
 * Requests one page of question banks of a given type, optionally filtered by keyword, and turns
 * the list into TgQuestionCollectionBean objects. The filters are built into the URL. onSuccess
 * reads each entry's texts, counts, duration and option flags before calling onGetSuc. Failures of
 * any kind go to onGetfaild.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TgQuestionCollectionBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取题库列表
 * 
 *
 */
public abstract class QuestionCollectionRequest extends BaseCallback {

	private String type;
	private String keyword;
	private int page;

	public QuestionCollectionRequest(String type, String keyword, int page) {
		this.type = type;
		this.keyword = keyword;
		this.page = page;
	}

	@Override
	public String url() {
		// Only a non-empty keyword is added, encoded with the one-argument URLEncoder.encode,
		// which uses the platform default charset. Example: page 2, type "1" and no keyword give
		// ?page=2&type=1.
		if (!TextUtils.isEmpty(keyword)) {
			return Constant.URL_GET_T_G_QUESTION_COLLECTION + "?page=" + page
					+ "&keyword=" + URLEncoder.encode(keyword) + "&type="
					+ type;
		}
		return Constant.URL_GET_T_G_QUESTION_COLLECTION + "?page=" + page
				+ "&type=" + type;
	}

	@Override
	public RequestParams params() {
		return super.params();
	}

	@Override
	public void onFaliled(ErrorCodeListener.ErrorCode error) {
		super.onFaliled(error);
		onGetfaild(error.msg);
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		try {
			JSONObject object = new JSONObject(response);
			String msg = Utils.getMsg(object);
			if (Utils.validationStatusCode(object)) {
				// optJSONArray returns null when list is missing; the length call then throws, and
				// the catch reports the generic error.
				JSONArray array = object.getJSONObject("data").optJSONArray(
						"list");
				List<TgQuestionCollectionBean> list = new ArrayList<TgQuestionCollectionBean>();
				for (int i = 0; i < array.length(); i++) {
					TgQuestionCollectionBean bean = new TgQuestionCollectionBean();
					JSONObject jsonObject = array.getJSONObject(i);
					bean.id = jsonObject.getString("id");
					bean.title = jsonObject.getString("title");
					bean.desc = jsonObject.getString("desc");
					bean.questionCount = jsonObject.getString("question_count");
					// duration and combie_mode are required numbers, while question_count and
					// total_score are kept as strings.
					bean.duration = jsonObject.getLong("duration");
					bean.combieMode=jsonObject.getInt("combie_mode");
					// Each of these flags is true only for the value 1; any other value or a
					// missing field gives false.
					bean.isShowResult=jsonObject.optInt("show_result") == 1;
					bean.isRandomAnswer=jsonObject.optInt("answer_random_order") == 1;
					bean.isRandomQuestion=jsonObject.optInt("question_random_order") == 1;
					bean.isShowTrueAnswer=jsonObject.optInt("show_true_answer") == 1;
					bean.isRetake=jsonObject.optInt("retake") == 1;
					bean.totalScore=jsonObject.getString("total_score");
					list.add(bean);
				}
				onGetSuc(list);
			} else {
				onGetfaild(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onGetfaild(context.getString(
					R.string.get_msg_error));
			CrashReport.postCatchedException(e);
		}
	}

	public abstract void onGetSuc(List<TgQuestionCollectionBean> list);

	public abstract void onGetfaild(String msg);

}
