/*
 * Loads one page of the home course feed and converts each entry into a CourseInfoBean, filling
 * different fields depending on the entry's kind. The page and type given to the constructor both
 * go into the query string built by url(). The type also decides whether parsed beans are tied to
 * the signed-in user. onSuccess checks the reply code, has parseCourseList walk the list array
 * inside data, then passes the beans and page size to onGetCourseList. Any error along the way, or
 * a transport failure through onFaliled, ends in onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.UserAccout;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HomeCourseListRequest extends BaseCallback {

	/**
	 * 默认第一页
	 */
	private int page = 1;

	/**
	 * 课程列表类型，为 2 时课程归属当前用户
	 */
	private int type = 1;

	public HomeCourseListRequest(int page, int type) {
		this.page = page;
		this.type = type;
	}

	/**
	 * 解析首页课程列表
	 * 
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	private List<CourseInfoBean> parseCourseList(String result) throws JSONException {
		// Takes the data object as JSON text and dispatches on each entry's numeric type. Types 1,
		// 2, 300 and 4 are mapped with separate field sets, and any other entry is kept only if it
		// is flagged template 1. Remaining entries are dropped, so the returned list can be
		// shorter than the array.
		List<CourseInfoBean> list = new ArrayList<CourseInfoBean>();
		
		// 解析课程列表
		JSONObject json = new JSONObject(result);
		JSONArray courseArray = json.getJSONArray("list");
		JSONObject course = null;
		JSONObject dataJson = null;
		for (int i = 0; i < courseArray.length(); i++) {
			course = courseArray.getJSONObject(i);
			// A missing type reads as 0, which matches none of the typed branches and falls
			// through to the template check.
			int data_type = course.optInt("type");
			// Every entry must carry a data object, even one that is later skipped, or the whole
			// parse throws.
			dataJson = course.getJSONObject("data");
			CourseInfoBean bean = new CourseInfoBean();

			// Type 1 reads most fields with getString and getInt, so a missing title, price, cover
			// or teacher detail aborts the whole page.
			if (data_type == 1) {
				bean.first_class_size = dataJson.optInt("first_class_size");
				bean.course_id = dataJson.getString("course_id");
				bean._show_comments = dataJson.optInt("_show_comments") == 1;
				bean.isCollection = dataJson.optInt("_is_collection") == 1;
				bean.title = dataJson.getString("title");
				bean.introduction = dataJson.getString("introduction");
				bean.crowd = dataJson.getString("crowd");
				bean.target = dataJson.optString("target");
				bean.teacher_id = dataJson.getJSONObject("teacher").getString("teacher_id");
				bean.teacherName = dataJson.getJSONObject("teacher").getString("name");
				bean.avatar = dataJson.getJSONObject("teacher").getString("avatar");
				bean.avatar_thumb = dataJson.getJSONObject("teacher").getString("avatar_thumb");
				bean.teacher_introduce = dataJson.getJSONObject("teacher").optString("comment");
				bean.teacher_company = dataJson.getJSONObject("teacher").optInt("company");
				bean.original_price = dataJson.getInt("original_price");
				bean.current_price = dataJson.getInt("current_price");
				bean.imageCover = dataJson.getString("cover");
				bean.play_count = dataJson.getInt("play_count");
				bean.class_count = dataJson.getInt("class_count");
				bean.data_type = dataJson.optString("data_type");
				bean.share_Url = dataJson.optString("_link");
				bean.is_new = dataJson.optInt("_is_new") == 1;
				bean.like_count = dataJson.optInt("like_count");
				bean.can_share = dataJson.optInt("_can_share") == 1;
				bean.isHidePrice = dataJson.optInt("_hide_price") == 1;
				int mustLearn = dataJson.optInt("must_learn");
				bean.must_learn = mustLearn == 1;

				JSONArray category = dataJson.optJSONArray("_categories");
				if (null != category && category.length() > 0) {
					JSONObject categoryType = category.getJSONObject(0);
					bean.course_type = categoryType.optString("name");
				}

				// Beans from a type 2 list record the current user's id and all others store "0",
				// so beans can be told apart by owner.
				if (type == 2) {
					bean.userid = UserAccout.getUserId();
				} else {
					bean.userid = "0";
				}
				list.add(bean);
			} else if (data_type == 2) {
				// Type 2 entries use id instead of course_id, and their data_type is set to "100"
				// whatever the reply says.
				bean.course_id = dataJson.getString("id");
				bean.teacher_id = dataJson.getJSONObject("teacher").getString("teacher_id");
				bean.teacherName = dataJson.getJSONObject("teacher").getString("name");
				bean.avatar = dataJson.getJSONObject("teacher").getString("avatar");
				bean.avatar_thumb = dataJson.getJSONObject("teacher").getString("avatar_thumb");
				bean.teacher_introduce = dataJson.getJSONObject("teacher").optString("comment");
				bean.teacher_subscribed = dataJson.getJSONObject("teacher").optInt("_subscribed") == 1;
				bean.title = dataJson.getString("title");
				bean.introduction = dataJson.getString("introduction");
				bean.crowd = dataJson.optString("crowd");
				bean.target = dataJson.optString("target");
				bean.imageCover = dataJson.optString("cover");
				// browse_total is stored in play_count, so type 2 and type 4 entries share that
				// field with type 1.
				bean.play_count = dataJson.optInt("browse_total");
				bean.share_Url = dataJson.optString("_link");
				bean.is_free = dataJson.optInt("is_free") == 1;
				bean.data_type = "100";

				JSONArray category = dataJson.optJSONArray("_categories");
				if (null != category && category.length() > 0) {
					JSONObject categoryType = category.getJSONObject(0);
					bean.course_type = categoryType.optString("name");
				}
				if (type == 2) {
					bean.userid = UserAccout.getUserId();
				} else {
					bean.userid = "0";
				}

				list.add(bean);
			} else if (data_type == 300) { // 直播课程
				// Live entries keep their id in liveId and leave course_id unset. Their inner type
				// goes to liveType, separate from the outer type that chose this branch.
				bean.data_type = "300";
				bean.liveId = dataJson.optString("id");
				bean.liveUserId = dataJson.optString("user");
				bean.teacher_id = dataJson.getJSONObject("teacher").getString("teacher_id");
				bean.teacherName = dataJson.getJSONObject("teacher").getString("name");
				bean.avatar = dataJson.getJSONObject("teacher").getString("avatar");
				bean.avatar_thumb = dataJson.getJSONObject("teacher").getString("avatar_thumb");
				bean.teacher_introduce = dataJson.getJSONObject("teacher").optString("comment");
				bean.liveType = dataJson.optInt("type");
				bean.title = dataJson.getString("title");
				bean.audit_status = dataJson.optInt("audit_status");
				bean.close_type = dataJson.optInt("close_type");
				// desc is read into introduction, so the description sits in the same field for
				// every kind.
				bean.introduction = dataJson.getString("desc");
				bean.current_price = dataJson.optInt("price");
				bean.imageCover = dataJson.optString("cover");
				bean.watch_count = dataJson.optInt("watch_count");
				
				bean.chat_room_id = dataJson.optString("chat_room");

				bean._label = dataJson.optString("_label");
				bean._starting = dataJson.optInt("_starting")==1;
				bean.statusText = dataJson.optJSONObject("_status_label").optString("title");
				bean.statusIco = dataJson.optJSONObject("_status_label").optString("icon");
				bean.statusColor = dataJson.optJSONObject("_status_label").optString("background_color");

				list.add(bean);
			} else if (data_type == 4) {
				// Type 4 entries have no teacher object. The author id and nickname fill the
				// teacher fields, the entry's avatar becomes the cover image, and author_avatar
				// fills avatar.
				bean.data_type = "4";
				bean.course_id = dataJson.getString("id");
				bean.teacher_id = dataJson.getString("author");
				bean.teacherName = dataJson.getString("author_nickname");
				bean.imageCover = dataJson.getString("avatar");
				bean.original_price = dataJson.optInt("original_price");
				bean.current_price = dataJson.optInt("current_price");
				bean.isHidePrice = dataJson.optInt("_hide_price") == 1;
				bean.introduction = dataJson.getString("summary");
				bean.title = dataJson.getString("title");
				bean.must_learn = dataJson.optInt("must_learn") == 1;
				bean.play_count = dataJson.optInt("browse_total");
				bean.share_Url = dataJson.optString("_link");
				bean.avatar = dataJson.optString("author_avatar");
				bean.avatar_thumb = dataJson.getString("author_avatar_thumb");

				list.add(bean);
			} else if (course.optInt("template")==1){// 模板数据
				bean.data_type = course.optString("type");
				bean.template =1;
				bean.course_id = dataJson.getString("app_url");
				bean.teacherName = dataJson.getJSONObject("user").optString("name");
				bean.imageCover = dataJson.optString("cover");
				bean.introduction = dataJson.optString("desc");
				bean.title = dataJson.optString("title");
				bean.must_learn = dataJson.optInt("must_learn") == 1;
				bean.play_string = dataJson.optString("label");
				bean.current_price = dataJson.getInt("price");
				bean.show_price = dataJson.optInt("show_price")==1;
				bean.statusText = dataJson.optJSONObject("status_label").optString("title");
				bean.statusIco = dataJson.optJSONObject("status_label").optString("icon");
				bean.statusColor = dataJson.optJSONObject("status_label").optString("background_color");
				
				list.add(bean);
			}
		}
		return list;
	}

	@Override
	public void onFaliled(ErrorCodeListener.ErrorCode error) {
		super.onFaliled(error);
		onGetFailure(error.msg);
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		JSONObject json;
		try {
			json = new JSONObject(result);

			// 解析返回状态码和信息
			int statusCode = json.getInt("code");
			String msg = json.getString("message");

			// Only code 200 counts as success. The message is read with getString first, so a
			// reply without one goes to the catch even when the code is 200.
			if (statusCode == 200) {
				// data is passed on as text and parsed again by parseCourseList, while page_size
				// is read here from the same object.
				List<CourseInfoBean> list = parseCourseList(json.getString("data"));
				int pageSize = json.getJSONObject("data").getInt("page_size");
				onGetCourseList(list, pageSize);
			} else { // 加载失败
				onGetFailure(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Catching Exception also covers runtime errors from parsing. These are reported to
			// the crash service and shown with the generic load-error text.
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
		// version=4 is fixed, so page 2 with type 1 gives the home URL plus
		// "?page=2&type=1&version=4".
		return Constant.URL_GET_HOME_COURSE + "?page=" + page + "&type=" + type + "&version=4";
	}

	/**
	 * 获取课程列表成功
	 * 
	 * @param list
	 */
	public abstract void onGetCourseList(List<CourseInfoBean> list, int pageSizes);

	/**
	 * 获取课程列表失败
	 * 
	 * @param msg
	 */
	public abstract void onGetFailure(String msg);

}
