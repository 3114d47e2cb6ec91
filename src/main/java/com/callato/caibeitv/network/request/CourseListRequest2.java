/*
 * Builds a GET request for one page of the course list, optionally filtered by keyword, topic,
 * category with sort type, ranking, or sort type alone, and turns the JSON reply into CourseBean
 * objects. The url field is the only state url() reads; each load method overwrites it completely,
 * so only the filter from the latest call is sent. After the no-arg constructor, url stays null
 * until a load method runs. A successful reply goes to onCoursesLoaded with the server's
 * page_size. A transport error, a non-success status or any parse exception goes to onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CourseBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程列表
 */
public abstract class CourseListRequest2 extends BaseCallback {

	/**
	 * Full request URL, query string included, because params() adds nothing.
	 */
	private String url;

	private int page = 1;

	private String keyword;

	private String topic;

	private String category;

	/**
	 * The initial ranking and sortType values are stored only; each loader that uses them assigns
	 * them first, so the defaults never reach the URL.
	 */
	private int ranking = 2;

	private int sortType = 1;

	public CourseListRequest2() {
	}

	/**
	 * The keyword is encoded with the one-argument URLEncoder.encode, which uses the platform
	 * charset; page 2 and "a b" give "?page=2&keyword=a+b". A null keyword throws inside encode.
	 */
	public void loadByKeyword(int page, String keyword) {
		this.keyword = keyword;
		this.page = page;
		url = Constant.URL_COURSES + "?page=" + this.page + "&keyword="
				+ URLEncoder.encode(this.keyword);
	}

	public CourseListRequest2(int page) {
		this.page = page;
		url = Constant.URL_COURSES + "?page=" + this.page;
	}

	/**
	 * The topic is appended as given, without encoding.
	 */
	public void loadByTopic(int page, String topic) {
		this.topic = topic;
		this.page = page;
		url = Constant.URL_COURSES + "?page=" + this.page + "&topic="
				+ this.topic;
	}

	/**
	 * For page 1, category "5" and type 2 the query becomes "?page=1&category=5&sort_type=2".
	 */
	public void loadByCategory(int page, String category, int type) {
		sortType = type;
		this.category = category;
		this.page = page;
		url = Constant.URL_COURSES + "?page=" + this.page + "&category="
				+ this.category + "&sort_type=" + sortType;
	}

	public void loadByRanking(int page, int ranking) {
		this.ranking = ranking;
		this.page = page;
		url = Constant.URL_COURSES + "?page=" + this.page + "&ranking="
				+ this.ranking;
	}

	public void loadBySortType(int page, int type) {
		sortType = type;
		this.page = page;
		url = Constant.URL_COURSES + "?page=" + this.page + "&sort_type="
				+ sortType;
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
			// The message is read before validation so the failure branch can pass the server's
			// text on.
			String msg = Utils.getMsg(jsonObject);
			if (Utils.validationStatusCode(jsonObject)) {

				int size = jsonObject.getJSONObject("data").getInt("page_size");

				JSONArray array = jsonObject.getJSONObject("data")
						.getJSONArray("courses");
				List<CourseBean> list = new ArrayList<CourseBean>();
				// A missing required key (getString, getInt, getJSONObject) throws and fails the
				// whole page through the catch block. opt fields default to 0, "" or false.
				for (int i = 0; i < array.length(); i++) {
					CourseBean bean = new CourseBean();
					JSONObject object = array.getJSONObject(i);
					String courseId = object.getString("course_id");
					// Numeric flags become true only when the value is exactly 1.
					bean._show_comments = object.optInt("_show_comments") == 1;
					bean.isCollection = object.optInt("_is_collection") == 1;
					String title = object.getString("title");
					String introduction = object.getString("introduction");
					String teacherName = object.getJSONObject("teacher")
							.getString("name");
					int originalPrice = object.getInt("original_price");
					int currentPrice = object.getInt("current_price");
					String cover = object.getString("cover");
					String coverThumb = object.getString("cover_thumb");
					int playCount = object.getInt("play_count");
					String dataType = object.getString("data_type");
					int firstClassSize = object.getInt("first_class_size");
					int likeCount = object.getInt("like_count");
					String canShare = object.getString("_can_share");
					String needToBuy = object.getString("_need_to_buy");
					bean.title = object.getString("title");
					bean.introduction = object.getString("introduction");
					bean.crowd = object.getString("crowd");
					bean.target = object.optString("target");
					bean.teacher_id = object.getJSONObject("teacher")
							.getString("teacher_id");
					bean.avatar = object.getJSONObject("teacher").getString(
							"avatar");
					bean.avatar_thumb = object.getJSONObject("teacher")
							.getString("avatar_thumb");
					bean.teacher_introduce = object.getJSONObject("teacher")
							.optString("comment");
					bean.teacher_company = object.getJSONObject("teacher")
							.optInt("company");
					bean.class_count = object.getInt("class_count");
					bean.share_Url = object.optString("_link");
					bean.isHidePrice = object.optInt("_hide_price") == 1;

					// Only the first category's name becomes course_type. A missing or empty array
					// leaves course_type unset.
					JSONArray array2 = object.optJSONArray("_categories");
					if (array2 != null && array2.length() > 0) {
						bean.course_type = array2.getJSONObject(0).optString(
								"name");
					}
					bean.courseId = courseId;
					bean.title = title;
					bean.introduction = introduction;
					bean.teacherName = teacherName;
					bean.originalPrice = originalPrice;
					bean.currentPrice = currentPrice;
					bean.cover = cover;
					bean.coverThumb = coverThumb;
					bean.playCount = playCount;
					bean.type = dataType;
					bean.size = firstClassSize;
					bean.like_count = likeCount;
					// These two flags arrive as strings, and only "1" gives true. must_learn below
					// is true for any positive value.
					bean.canShare = canShare.equals("1");
					bean.isBuy = needToBuy.equals("1");
					bean.must_learn = object.optInt("must_learn") > 0;
					list.add(bean);
				}
				onCoursesLoaded(list, size);
			} else {
				onGetFailure(msg);
			}
		} catch (Exception err) {
			err.printStackTrace();
			onGetFailure(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(err);
		}
	}

	public abstract void onCoursesLoaded(List<CourseBean> list, int pageSize);

	public abstract void onGetFailure(String msg);

	@Override
	public RequestParams params() {
		return super.params();
	}

	@Override
	public String url() {
		return url;
	}

}
