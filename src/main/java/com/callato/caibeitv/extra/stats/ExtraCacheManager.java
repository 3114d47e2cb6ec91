/*
 * Times app use as session records for a guest and, while someone is logged in, for a user, and
 * uploads stored records to the server. The first onPageStart starts the guest session, onResume
 * and onPause stamp times on both beans, and refresh makes the user bean follow the login state.
 * startSession first starts a background thread that posts every stored UseTimeBean row whose
 * session differs from the live guest and user sessions, then posts any stored UploadDataBean
 * rows. A row is deleted only in its request's onSuccess. The singleton holds the shared session
 * string and both beans, and onPause and onResume expect a guest bean to exist.
 */
package com.callato.caibeitv.extra.stats;

import android.app.Activity;
import android.text.TextUtils;

import com.callato.caibeitv.database.model.UploadDataBean;
import com.callato.caibeitv.database.model.UseTimeBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.UploadDataRequest;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.UserAccout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtraCacheManager {
	
	private static ExtraCacheManager instance;
	
	private ExtraCacheManager(){}
	
	/**
	 * The instance is created on the first call, and the same one is returned after that.
	 */
	public static ExtraCacheManager getInstance(){
		if(instance == null){
			instance = new ExtraCacheManager();
		}
		return instance;
	}
	
	/**
	 * Id of the session started most recently; startUserSession overwrites the guest's value here.
	 */
	private String session;
	private UseTimeBean guestBean;
	private UseTimeBean userBean;
	
	/**
	 * 开始游客session
	 */
	public void startSession() {
		// Records from earlier sessions are sent off before the new guest session is set up.
		uploadUseTimeData();
		// The id is the device UUID followed by the start time in milliseconds; for example, UUID
		// "abc" at time 1000 gives "abc1000".
		session = DeviceInfoUtil.getUUID() + System.currentTimeMillis();
		guestBean = new UseTimeBean();
		guestBean.startTime = System.currentTimeMillis();
		guestBean.session = session;
		guestBean.userId = "0";
		// 开始用户session
		if (UserAccout.isLogin()) {
			startUserSession();
		}
	}
	
	/**
	 * 暂停游客及用户的使用时间
	 * @param activity
	 */
	public void onPause(Activity activity) {
		guestBean.setOnPauseTime(System.currentTimeMillis());
		if(userBean != null){
			userBean.setOnPauseTime(System.currentTimeMillis());
		}
	}
	
	public void onResume(Activity activity) {
		guestBean.setOnResumeTime(System.currentTimeMillis());
		if(userBean != null){
			userBean.setOnResumeTime(System.currentTimeMillis());
		}
	}
	
	/**
	 * A screen came to the front: the guest session starts on the first one, then its use time
	 * resumes.
	 */
	public void onPageStart(Activity activity) {
		if (guestBean == null) {
			startSession();
		}
		onResume(activity);
	}

	/**
	 * A screen left the front: the use time pauses.
	 */
	public void onPageEnd(Activity activity) {
		if (guestBean != null) {
			onPause(activity);
		}
	}

	/**
	 * Makes the user session follow the login state: one starts after a login and ends after a
	 * logout.
	 */
	public void refresh() {
		if (UserAccout.isLogin()) {
			if (userBean == null) {
				startUserSession();
			}
		} else if (userBean != null) {
			endUserSession();
		}
	}

	/**
	 * Sends the stored, not yet uploaded data now.
	 */
	public void flush() {
		uploadInBackground();
	}

	public void startUserSession(){
		String userId = UserAccout.getUserId();
		// The user session id is the user id followed by the start time, and it replaces the
		// shared session field.
		session = userId + System.currentTimeMillis();
		userBean = new UseTimeBean();
		userBean.startTime = System.currentTimeMillis();
		userBean.session = session;
		userBean.userId = userId;
	}
	
	public void endUserSession(){
		if(userBean != null){
			// The pause time is stamped before the bean is dropped, so its last stretch of use
			// ends now.
			userBean.setOnPauseTime(System.currentTimeMillis());
		}
		userBean = null;
	}
	
	
	private void uploadPendingData(){
		// 上传本地缓存的待上传数据
		List<UploadDataBean> list = DatabaseHelper
				.queryAll(UploadDataBean.class);
		
		// A null result means there is nothing to send; otherwise each row goes in its own request
		// and is deleted only when that request succeeds.
		if(list == null) return ;
	
		for (int i = 0; i < list.size(); i++) {
			final UploadDataBean item = list.get(i);
			
			UploadDataRequest request = new UploadDataRequest(item.data, false){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// 删除数据元素！
					DatabaseHelper.deleteWhere(UploadDataBean.class,"datamd5",new String[] { item.dataMd5});
				}
			};
			HttpManager.getInstance().post(request);
		}
	}
	
	public void uploadInBackground() {
		try {
			// The pending-data upload runs on its own thread, not on the caller's.
			Thread thread = new Thread("upLoadStudyData"){
				@Override
				public void run() {
					super.run();
					uploadPendingData();
				}
			};
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void uploadUseTimeData() {
		Thread thread = new Thread("Uploaddata"){
			@Override
			public void run() {
				super.run();
				try {
					List<UseTimeBean> list = DatabaseHelper
							.queryAll(UseTimeBean.class);

					JSONArray array = new JSONArray();
					JSONObject extra = new JSONObject();
					// 记录本次上传的session列表
					final StringBuilder ids = new StringBuilder();
					for (int i = 0; i < list.size(); i++) {
						UseTimeBean item = list.get(i);

						// 与当前游客或用户session比较（按内容）
						if (!TextUtils.equals(item.session, guestBean.session) && (userBean == null || !TextUtils.equals(item.session, userBean.session))) {
							// Records of sessions still being timed are skipped, so they stay in
							// the database until a later upload.
							array.put(item.getJsonObject());
							// Each id is followed by a comma, giving "s1,s2," for two sessions;
							// onSuccess trims the last comma before it splits.
							ids.append(item.session).append(",");
						}
					}

					if (array.length() > 0) {
						// All finished records travel together in one request under
						// app_using_duration.
						extra.put("app_using_duration", array);
						UploadDataRequest request = new UploadDataRequest(extra.toString(), false){
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								// 上传成功后删除本次上传的使用时长记录
								int length = ids.length();
								// Only the UseTimeBean rows of the sessions listed in ids are
								// deleted.
								if(length > 0){
									ids.deleteCharAt(length - 1);
									for (String id : ids.toString().split(",")) {
										DatabaseHelper.deleteWhere(UseTimeBean.class, "session", new String[] { id });
									}
								}
							}
						};
						HttpManager.getInstance().post(request);
					}
					
					// 上传本地缓存的待上传数据
					uploadPendingData();

				} catch (Exception e) {
					// A failure while querying, building JSON or posting is printed and the thread
					// ends.
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}



}
