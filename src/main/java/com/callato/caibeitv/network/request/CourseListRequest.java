/*
 * Fetches a page of company-defined courses and turns the JSON reply into CourseBean objects for a
 * subclass. The caller must set the list type before the request is sent, because url() reads it
 * to pick the endpoint and to decide whether a page query is added. The base callback drives the
 * flow. On success the body is parsed and passed to onGetCourseList with the page size and list
 * title. A server rejection, a JSON error or a transport failure through onFaliled each end in
 * onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CourseBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CourseListRequest extends BaseCallback {

	/**
	 * 1：公司的自定义 2：公司首页的自定义
	 */
	private int listType;

	/**
	 * Selects the endpoint in url(): 1 pages the company list and 2 asks for the home list with no
	 * page. It stays 0 until setListType is called.
	 */
	private int page = 1;

	/**
	 * The page number is only sent when listType is 1.
	 */
	public CourseListRequest(final int page) {
		this.page = page;
	}

	public void setListType(int type) {
		this.listType = type;
	}

	@Override
	public void onFaliled(ErrorCodeListener.ErrorCode error) {
		super.onFaliled(error);
		onGetFailure(error.msg);
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// The message is read before the status check so that a rejected reply can pass the
			// server text to onGetFailure.
			String msg = Utils.getMsg(jsonObject);
			boolean suc = Utils.validationStatusCode(jsonObject);
			if (suc) {
				// page_size, title and courses all sit under data. A missing key throws and ends
				// in the generic error message rather than a partial list.
				int size = jsonObject.getJSONObject("data").getInt("page_size");
				String title = jsonObject.getJSONObject("data").getString("title");
				JSONArray json = jsonObject.getJSONObject("data").getJSONArray("courses");
				List<CourseBean> list = new ArrayList<>();
				// Each course becomes one bean in reply order. Because getString and getInt throw
				// on a missing key, one incomplete course fails the whole page, while opt fields
				// fall back to 0, false or an empty string.
				for (int i = 0; i < json.length(); i++) {
					CourseBean bean = new CourseBean();
					JSONObject jo = json.getJSONObject(i);
					String courseId = jo.getString("course_id");
					String title1 = jo.getString("title");
					String introduction = jo.getString("introduction");
					String name = jo.getJSONObject("teacher").getString("name");
					int original_price = jo.getInt("original_price");
					int current_price = jo.getInt("current_price");
					String cover = jo.getString("cover");
					String cover_thumb = jo.getString("cover_thumb");
					int play_count = jo.getInt("play_count");
					String data_type = jo.getString("data_type");
					int first_class_size = jo.getInt("first_class_size");
					int like_count = jo.getInt("like_count");
					// _can_share is read as a string, and only the exact value "1" makes canShare
					// true: "1" gives true, while "0" or "true" give false.
					String is_can_share = jo.getString("_can_share");

					bean._show_comments = jo.optInt("_show_comments") == 1;
					bean.isCollection = jo.optInt("_is_collection") == 1;

					bean.crowd = jo.getString("crowd");
					bean.target = jo.optString("target");
					bean.teacher_id = jo.getJSONObject("teacher").getString("teacher_id");
					bean.avatar = jo.getJSONObject("teacher").getString("avatar");
					bean.avatar_thumb = jo.getJSONObject("teacher").getString("avatar_thumb");
					bean.teacher_introduce = jo.getJSONObject("teacher").optString("comment");
					bean.teacher_company = jo.getJSONObject("teacher").optInt("company");
					bean.app_rule = jo.getJSONObject("teacher").optString("app_rule");

					// Only the first category's name is kept. With no _categories array, or an
					// empty one, course_type keeps the bean's default.
					JSONArray category = jo.optJSONArray("_categories");
					if (null != category && category.length() > 0) {
						JSONObject categoryType = category.getJSONObject(0);
						bean.course_type = categoryType.optString("name");
					}

					bean.class_count = jo.getInt("class_count");
					bean.share_Url = jo.optString("_link");
					bean.is_new = jo.optInt("_is_new") == 1;
					bean.isHidePrice = jo.optInt("_hide_price") == 1;

					bean.is_completed = jo.optInt("is_completed");
					bean.is_join = jo.optInt("is_join");

					bean.courseId = courseId;
					bean.title = title1;
					bean.introduction = introduction;
					bean.teacherName = name;
					bean.originalPrice = original_price;
					bean.currentPrice = current_price;
					bean.cover = cover;
					bean.coverThumb = cover_thumb;
					bean.playCount = play_count;
					bean.type = data_type;
					bean.size = first_class_size;

					bean.like_count = like_count;
					bean.canShare = is_can_share.equals("1");
					int mustLearn = jo.optInt("must_learn");
					bean.must_learn = mustLearn == 1;
					list.add(bean);
				}
				onGetCourseList(list, size, title);
			} else {
				onGetFailure(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse errors are reported to the crash service and shown with the app's generic
			// load-error text.
			onGetFailure(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(e);

		}
	}

	@Override
	public RequestParams params() {
		return super.params();
	}

	@Override
	public String url() {
		// Type 1 appends the page, so page 3 gives the company URL plus "?page=3". Type 2 uses the
		// fixed home URL, and any other value yields an empty string.
		if (listType == 1) {
			return Constant.URL_COMPANY_CUSTOM_COURSE + "?page=" + page;
		} else if (listType == 2) {
			return Constant.URL_COMPANY_HOME_CUSTOM_COURSE;
		}
		return "";
	}

	/***
	 * 获得课程
	 * 
	 * @param list
	 */
	public abstract void onGetCourseList(List<CourseBean> list, int pageSize, String title);

	/***
	 * 加载失败
	 * 
	 * @param msg
	 */
	public abstract void onGetFailure(String msg);

}
