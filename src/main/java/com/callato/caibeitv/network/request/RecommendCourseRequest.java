/*
 * Loads recommended courses and converts each into a CourseBean for the discovery list. The type
 * chosen with setType selects between the paged full list and the plain recommendation endpoint.
 * onSuccess reads the course, teacher and price fields of each entry, then calls onCoursesLoaded
 * with page_size from the reply. Any failure reaches onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.DiscoverAdapter;
import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.entity.DiscoverBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取推荐课程列表
 * <nav>
 * 如果要获取所有的推荐课程，则传递参数的时候需要传递page参数
 * </nav>
 */
public abstract class RecommendCourseRequest extends BaseCallback {
	/**
	 * The default of 1 is replaced by the constructor argument.
	 */
	private int page = 1;
	/**
	 * 1=全部推荐课程 2=推荐课程
	 */
	private int type;

	public RecommendCourseRequest(int page) {
		this.page = page;
	}

	/**
	 * Must be called before sending: type starts at 0, for which url() returns an empty string.
	 */
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String url() {
		// Only type 1 carries page in the URL; type 2 ignores it.
		if (type == 1) {
			return Constant.URL_GET_RECOMMENDS_ALL_COURSE + "?page=" + page;
		}
		if (type==2){
			return Constant.URL_GET_RECOMMENDS_COURSE;
		}
		return "";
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
				// page_size is passed on unchanged as the pages argument of onCoursesLoaded.
				int pages = object.getJSONObject("data").getInt("page_size");
				JSONArray recommendsArray = object.getJSONObject("data")
						.getJSONArray("courses");
				List<DiscoverBean> discoverBeans = new ArrayList<>();
				for (int i = 0; i < recommendsArray.length(); i++) {
					CourseBean bean=new CourseBean();
					JSONObject courseJsonObject = recommendsArray
							.getJSONObject(i);
					bean.title = courseJsonObject
							.getString("title");
					bean.introduction = courseJsonObject
							.getString("introduction");
					bean.crowd = courseJsonObject
							.getString("crowd");
					bean.target = courseJsonObject
							.optString("target");

					// teacher must be an object with teacher_id, avatar, avatar_thumb and name,
					// while comment and company are optional.
					bean.teacher_id= courseJsonObject.getJSONObject("teacher").getString("teacher_id");
					bean.avatar=courseJsonObject.getJSONObject("teacher").getString("avatar");
					bean.avatar_thumb=courseJsonObject.getJSONObject("teacher").getString("avatar_thumb");
					bean.class_count = courseJsonObject.getInt("class_count");
					bean.share_Url = courseJsonObject
							.optString("_link");

					// _is_new, _show_comments, _is_collection and _can_share are each true only
					// when equal to 1.
					bean.is_new = courseJsonObject
							.optInt("_is_new") == 1;
					bean.courseId= courseJsonObject.getString("course_id");
					bean._show_comments = courseJsonObject
							.optInt("_show_comments") == 1;

					bean.isCollection=courseJsonObject
							.optInt("_is_collection") ==1;
					bean.teacherName=courseJsonObject.getJSONObject("teacher").getString("name");
					bean.teacher_introduce=courseJsonObject.getJSONObject("teacher").optString("comment");
					bean.teacher_company=courseJsonObject.getJSONObject("teacher").optInt("company");
					bean.originalPrice=courseJsonObject.getInt("original_price");
					bean.currentPrice = courseJsonObject
							.getInt("current_price");
					bean.cover = courseJsonObject.getString("cover");
					bean.coverThumb= courseJsonObject.getString("cover_thumb");
					bean.playCount =courseJsonObject.getInt("play_count");
					bean.type =courseJsonObject.getString("data_type");
					bean.size = courseJsonObject.getInt("first_class_size");
					bean.like_count = courseJsonObject
							.getInt("like_count");
					bean.canShare = courseJsonObject
							.optInt("_can_share") == 1;
					// 缺少该字段时抛出异常
					courseJsonObject.getString("_need_to_buy");

					// The first category's name becomes course_type; with no categories it stays
					// unset.
					JSONArray categoryArray = courseJsonObject.optJSONArray("_categories");

					if(categoryArray!=null && categoryArray.length()>0){

						bean.course_type = categoryArray.getJSONObject(0).optString("name");
					}


					if (i == 0) {
						// 只有第一个课程显示标题
						bean.isShowTitle = true;
					}
					// Marks each item with the course type constant from DiscoverAdapter.
					bean.discoverType = DiscoverAdapter.TYPE_COURSE;
					discoverBeans.add(bean);
				}
				onCoursesLoaded(discoverBeans, pages);
			} else {
				onGetFailure(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any missing required field in any course aborts the whole page with the generic
			// message and a crash report.
			onGetFailure(context.getString(
					R.string.get_msg_error));
			CrashReport.postCatchedException(e);
		}
	}

	/**
	 * 课程列表请求成功
	 *
	 * @param beans 课程列表
	 * @param pages 返回数据中的page_size
	 */
	public abstract void onCoursesLoaded(List<DiscoverBean> beans, int pages);

	/**
	 * @param msg 失败描述
	 */
	public abstract void onGetFailure(String msg);
}
