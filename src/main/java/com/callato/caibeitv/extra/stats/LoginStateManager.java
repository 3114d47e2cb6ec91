/*
 * Builds JSON event payloads for app start-up and for share actions, and posts each one through
 * HttpManager as an UploadDataRequest. Each share report wraps one object in a one-element array
 * keyed by the event name. That object carries a "user" field holding the current user id, or "0"
 * when the id is null or empty. Exceptions inside each report's try block are printed rather than
 * thrown. reportDeviceStartWithSession also starts a user session in ExtraCacheManager before it
 * builds its payload.
 */
package com.callato.caibeitv.extra.stats;

import android.text.TextUtils;

import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.UploadDataRequest;
import com.callato.caibeitv.utils.UserAccout;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginStateManager {

	/**
	 * These constants are values for the share_target field, naming where the content was shared.
	 */
	public static final String SHARE_QQ = "qq";
	public static final String SHARE_WECHAT = "wechat";
	public static final String SHARE_WEIBO = "weibo";
	public static final String SHARE_WECHAT_TIMELINE = "wechat_timeline";

	/**
	 * app 启动 { "device_app_start_up": {} }, { "user_app_start_up": {
	 * "user": 22 } }
	 */
	public static void reportAppStart() {
		try {
			JSONObject JSONData = new JSONObject();

			JSONObject deviceJsonData = new JSONObject();
			JSONData.put("device_app_start_up", deviceJsonData);

			// The user event is added only when someone is logged in, and a logged-in user with an
			// empty id is reported as "0".
			if (UserAccout.isLogin()) {
				JSONObject userJsonData = new JSONObject();
				String userId = UserAccout.getUserId();
				if (!TextUtils.isEmpty(userId)) {
					userJsonData.put("user", userId);
				} else {
					userJsonData.put("user", "0");
				}
				JSONData.put("user_app_start_up", userJsonData);
			}

			// The device event and, when present, the user event go out together in one request.
			send(JSONData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * app 启动 { "device_app_start_up": {}, } 登录生成临时逻辑session
	 */
	public static void reportDeviceStartWithSession() {
		// The user session in ExtraCacheManager starts before the login check and outside the try
		// block.
		ExtraCacheManager.getInstance().startUserSession();
		try {
			JSONObject jsonData = new JSONObject();

			JSONObject deviceJsonData = new JSONObject();
			// Here the user id goes inside device_app_start_up itself, not in a separate event,
			// and only when logged in; otherwise that object is sent empty.
			if (UserAccout.isLogin()) {
				String userId = UserAccout.getUserId();
				if (!TextUtils.isEmpty(userId)) {
					deviceJsonData.put("user", userId);
				} else {
					deviceJsonData.put("user", "0");
				}
			}
			
			jsonData.put("device_app_start_up", deviceJsonData);
			
			send(jsonData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享老师
	 * 
	 * @param id
	 *            老师ID
	 */
	public static void reportShareTeacher(String id,String shareTarget) {
		try {
			JSONArray array = new JSONArray();
			JSONObject jsonData = new JSONObject();
			jsonData.put("teacher", id);
			jsonData.put("share_target", shareTarget);
			// Share reports add the user field without checking the login state; a null or empty
			// id becomes "0".
			String userId = UserAccout.getUserId();
			if (!TextUtils.isEmpty(userId)) {
				jsonData.put("user", userId);
			}else{
				jsonData.put("user", "0");
			}

			array.put(jsonData);

			JSONObject overAll = new JSONObject();
			// For example, id "7" shared to SHARE_QQ with no user id set sends
			// {"share_teacher":[{"teacher":"7","share_target":"qq","user":"0"}]}.
			overAll.put("share_teacher", array);
			send(overAll.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享老师二维码
	 * 
	 * @param id
	 *            老师ID
	 */
	public static void reportShareTeacherQr(String id,String shareTarget) {
		try {
			JSONArray array = new JSONArray();
			JSONObject jsonData = new JSONObject();
			jsonData.put("teacher", id);
			jsonData.put("share_target", shareTarget);
			String userId = UserAccout.getUserId();
			if (!TextUtils.isEmpty(userId)) {
				jsonData.put("user", userId);
			}else{
				jsonData.put("user", "0");
			}

			array.put(jsonData);

			JSONObject overAll = new JSONObject();
			// The payload matches reportShareTeacher; only the event key tells the two apart.
			overAll.put("share_teacher_qr", array);
			send(overAll.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享课程
	 * 
	 * @param id
	 *            课程ID
	 */
	public static void reportShareCourse(String id,String shareTarget) {
		try {
			JSONArray array = new JSONArray();
			JSONObject jsonData = new JSONObject();
			// Course shares send the id under "course", not "teacher".
			jsonData.put("course", id);
			jsonData.put("share_target", shareTarget);
			String userId = UserAccout.getUserId();
			if (!TextUtils.isEmpty(userId)) {
				jsonData.put("user", userId);
			}else{
				jsonData.put("user", "0");
			}

			array.put(jsonData);

			JSONObject overAll = new JSONObject();
			overAll.put("share_course", array);
			send(overAll.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享知识摘要
	 * 
	 * @param id
	 *            知识摘要ID
	 */
	public static void reportShareArticle(String id,String shareTarget) {
		try {
			JSONArray array = new JSONArray();
			JSONObject jsonData = new JSONObject();
			// Article shares send the id under "article".
			jsonData.put("article", id);
			jsonData.put("share_target", shareTarget);
			String userId = UserAccout.getUserId();
			if (!TextUtils.isEmpty(userId)) {
				jsonData.put("user", userId);
			}else{
				jsonData.put("user", "0");
			}

			array.put(jsonData);

			JSONObject overAll = new JSONObject();
			overAll.put("share_article", array);
			send(overAll.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享单课测评中的实力卡片
	 */
	public static void reportShareCardTest(String course,String courseClass, String classMaterial,String shareTarget) {
		try {
			JSONArray array = new JSONArray();
			JSONObject jsonData = new JSONObject();
			jsonData.put("course", course);
			// The course, class and material ids are sent under course, class and class_material.
			jsonData.put("class", courseClass);
			jsonData.put("class_material", classMaterial);
			jsonData.put("share_target", shareTarget);
			String userId = UserAccout.getUserId();
			if (!TextUtils.isEmpty(userId)) {
				jsonData.put("user", userId);
			}else{
				jsonData.put("user", "0");
			}

			array.put(jsonData);

			JSONObject overAll = new JSONObject();
			overAll.put("share_card_test", array);
			send(overAll.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享学习记录中的能力卡片
	 */
	public static void reportShareCard(String course,String courseClass, String classMaterial,String shareTarget) {
		try {
			JSONArray array = new JSONArray();
			JSONObject jsonData = new JSONObject();
			jsonData.put("course", course);
			jsonData.put("class", courseClass);
			jsonData.put("class_material", classMaterial);
			jsonData.put("share_target", shareTarget);
			String userId = UserAccout.getUserId();
			if (!TextUtils.isEmpty(userId)) {
				jsonData.put("user", userId);
			}else{
				jsonData.put("user", "0");
			}

			array.put(jsonData);

			JSONObject overAll = new JSONObject();
			// The fields are the same as in reportShareCardTest; only the share_card key tells the
			// two events apart.
			overAll.put("share_card", array);
			send(overAll.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享能力测试中的测试结果
	 */
	public static void reportShareTestResults(String collection,String from, int fromType,String shareTarget) {
		try {
			JSONArray array = new JSONArray();
			JSONObject jsonData = new JSONObject();
			jsonData.put("collection", collection);
			jsonData.put("from", from);
			// fromType is sent as a JSON number, while the other fields are sent as strings.
			jsonData.put("from_type", fromType);
			jsonData.put("share_target", shareTarget);
			String userId = UserAccout.getUserId();
			if (!TextUtils.isEmpty(userId)) {
				jsonData.put("user", userId);
			}else{
				jsonData.put("user", "0");
			}

			array.put(jsonData);

			JSONObject overAll = new JSONObject();
			overAll.put("share_test_results", array);
			send(overAll.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void send(String data) {
		// Uses the one-argument UploadDataRequest constructor, while ExtraCacheManager passes
		// false as a second argument.
		UploadDataRequest request = new UploadDataRequest(data);
		HttpManager.getInstance().post(request);
	}
}
