/*
 * Requests one page of comments about a teacher and turns data.list into KbComment objects. Unlike
 * the other requests, it checks code == 200 directly rather than through Utils. parseComments
 * sorts each comment as course-level (type 3) or class-level (type 4) and picks the matching
 * target name. It then passes the list with page_size and comment_count to onCommentsLoaded.
 * Non-200 codes, transport errors and parse exceptions go to onCommentsFailure.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.KbComment;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TeacherCommentRequest extends BaseCallback {

	private int page = 1;
	
	private String teacherId;

	public TeacherCommentRequest(String teacherId,int page) {
		this.teacherId = teacherId;
		this.page = page;
	}

	/**
	 * The nested user, course and class objects are required through getJSONObject, and so are
	 * list and page_size. A missing one throws to onSuccess's catch. comment_count defaults to 0.
	 */
	private void parseComments(JSONObject data) throws JSONException {
		JSONArray array = data.getJSONArray("list");
		List<KbComment> commentList = new ArrayList<KbComment>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			KbComment comment = new KbComment();
			comment.setCommentId(object.getString("comment_id"));
			comment.setUserId(object.getJSONObject("user").getString("user_id"));
			comment.setNickName(object.getJSONObject("user").getString(
					"nickname"));
			comment.setAvatar(object.getJSONObject("user").getString("avatar"));
			comment.setAvatarThumb(object.getJSONObject("user").getString(
					"avatar_thumb"));
			comment.setContent(object.getString("content"));
			comment.setCreateDate(object.optString("_created_date"));
			comment.setTargetName(object.getJSONObject("course").optString(
					"title"));
			comment.setTargetTitle(object.optString("_material_desc"));
			comment.setClass_id(object.getJSONObject("class").optString(
					"class_id"));
			comment.setKbId(object.getJSONObject("course").getString(
					"course_id"));
			comment.setClass_material_id(object.getJSONObject("class")
					.optString("class_material"));
			comment.setLikeTotal(object.optInt("like_total"));
			comment.setLike(object.optInt("_liked") > 0);
			comment.setApp_rule(object.getJSONObject("course").getString(
					"_app_rule"));
			// If there is no class material (empty or "0") and no class_id, the comment is
			// course-level: type 3, with the course title as its target title. If there is a
			// class_id or a real material id, it is type 4 and the target name becomes the class
			// title. For example, material "0" with class_id "12" gives type 4.
			if (comment.getClass_material_id().isEmpty()
					|| "0".equals(comment.getClass_material_id())) {
				if (!TextUtils.isEmpty(comment.getClass_id())) {
					comment.setTargetType(4);
					comment.setTargetName(object.getJSONObject("class")
							.optString("title"));
				} else {
					// At this point the target name still holds the course title set above.
					comment.setTargetTitle(comment.getTargetName());
					comment.setTargetType(3);
				}
			} else {
				comment.setTargetType(4);
				comment.setTargetName(object.getJSONObject("class").optString(
						"title"));
			}

			commentList.add(comment);
		}
		onCommentsLoaded(commentList,
				data.getInt("page_size"),
				data.optInt("comment_count"));
	}

	@Override
	public void onFaliled(ErrorCode errorCode) {
		super.onFaliled(errorCode);
		onCommentsFailure(errorCode.msg);
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Both code and message are required. Missing either one lands in the catch block with
			// the generic message.
			int code = jsonObject.getInt("code");
			String message = jsonObject.getString("message");
			if (code == 200) {
				parseComments(jsonObject.getJSONObject("data"));
			} else {
				onCommentsFailure(message);
			}
		} catch (Exception err) {
			err.printStackTrace();
			onCommentsFailure(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(err);
		}
	}

	public abstract void onCommentsLoaded(List<KbComment> list, int pageSize,int commentCount);

	public abstract void onCommentsFailure(String msg);

	@Override
	public RequestParams params() {
		return super.params();
	}

	@Override
	public String url() {
		// teacherId "7" and page 2 give "...?teacher=7&page=2". The teacherId is not encoded.
		return new StringBuilder(Constant.URL_GET_TEACHER_COMMENT)
				.append("?teacher=" + teacherId).append("&page=" + page)
				.toString();
	}
}
