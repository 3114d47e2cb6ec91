/*
 * Loads a company's profile by id, stores it for the current user and then chains a permission
 * check before reporting success. onSuccess reads the company block and the watermark config and
 * writes them into the stored UserInfo. It also saves the discovery flag and replaces the saved
 * column list when one is returned. Success is signalled only from CanMakeCourseRequest's
 * callbacks, whether that check succeeds or fails, so onGetCompanyNameSuc comes after the nested
 * request finishes. Failure of the main call, a non-200 code or any parse error goes to
 * onGetCompanyNameFailed.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.CompanyItemInfo;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.UserAccout;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取公司名称的请求回调
 */

public abstract class CompanyInfoRequest extends BaseCallback {
	/**
	 * 公司id
	 */
	private String mCompanyId;

	public CompanyInfoRequest(String company_id) {
		this.mCompanyId = company_id;
		// Cookies are cleared when the request object is built, before it is sent.
		HttpManager.getInstance().clearCookie();
	}

	@Override
	public String url() {
		// The company id travels as a query parameter, so params() adds nothing of its own.
		return Constant.URL_GET_COMPANY_NAME + "?company=" + mCompanyId;
	}

	@Override
	public RequestParams params() {
		return super.params();
	}

	@Override
	public void onFaliled(ErrorCodeListener.ErrorCode error) {
		super.onFaliled(error);
		onGetCompanyNameFailed(error.msg);
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		try {
			JSONObject object = new JSONObject(response);
			int status = object.getInt("code");
			String msg = object.getString("message");
			if (status == 200) {
				JSONObject dataObject = new JSONObject(response)
						.getJSONObject("data");
				// These company fields use getString and must all be present; a missing one throws
				// into the catch block before anything is saved.
				JSONObject company = dataObject.getJSONObject("company");
				String name = company.getString("name");
				String shortName = company.getString("abbreviation");
				String companyIcon = company.getString("avatar_thumb");
				String company_num = company.getString("_learn_user_total");
				String company_background = company
						.getString("new_background");
				int show_discovery = company.optInt("show_discovery");
				// Any positive show_discovery counts as enabled; 0 or a missing field gives false.
				boolean hascompanyDiscovery= show_discovery > 0 ? true : false;

				// config and watermark must both exist, but enable and text are optional; when
				// missing they read as 0 and "", which turns the watermark off.
				int watermark_enable=dataObject.getJSONObject("config").getJSONObject("watermark").optInt("enable");
				boolean water_mark=watermark_enable > 0 ? true : false;
				String water_name=dataObject.getJSONObject("config").getJSONObject("watermark").optString("text");
				UserAccout.saveCompanyShowDiscovery(hascompanyDiscovery);

				// Updates the stored user record in place rather than building a new one, so
				// fields not set here keep their saved values.
				UserInfo userInfo = UserAccout.getUserInfo();
				userInfo.setCompanyName(name);
				userInfo.setCompanyShortName(shortName);
				userInfo.setCompany_icon(companyIcon);
				userInfo.setCompany_num(company_num);
				userInfo.setCompany_background(company_background);
				userInfo.setCompanyid(mCompanyId);
				userInfo.watermark_enable=water_mark;
				userInfo.watermark_text=water_name;
				DatabaseHelper.save(userInfo);

				// When columns is absent, the saved column rows are left untouched. When it is
				// present, even as an empty array, every CompanyItemInfo row is deleted before the
				// new list is saved.
				JSONArray columnsArray = company.optJSONArray("columns");
				if (columnsArray != null) {
					List<CompanyItemInfo> companyItemInfos = new ArrayList<>();
					for (int i = 0; i < columnsArray.length(); i++) {
						CompanyItemInfo info = new CompanyItemInfo();

						JSONObject itemObject = columnsArray.getJSONObject(i);
						info.company_id = mCompanyId;
						info.type = itemObject.optString("type");
						info.title = itemObject.optString("title");
						info.icon = itemObject.optString("icon");
						info.desc = itemObject.optString("desc");
						info.link = itemObject.optString("link");

						companyItemInfos.add(info);
					}
					DatabaseHelper
							.deleteAllOf(CompanyItemInfo.class);
					DatabaseHelper.saveList(companyItemInfos);
				}

				// Starts only after everything above is saved; the success callback is deferred to
				// this request's result.
				getCanMakeCourse();
				// getUserDiscovery runs only when show_discovery is 0 or missing, and its
				// callbacks do nothing.
				if(!hascompanyDiscovery){
					getUserDiscovery();
				}


			} else {
				onGetCompanyNameFailed(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onGetCompanyNameFailed(context.getString(
					R.string.get_msg_error));
			CrashReport.postCatchedException(e);
		}
	}

	private void getUserDiscovery() {
		UserDiscoveryConfigRequest request=new UserDiscoveryConfigRequest() {
			@Override
			public void onDiscoveryConfig(boolean show_discovery) {

			}

			@Override
			public void onGetFail(String msg) {

			}
		};
		HttpManager.getInstance().getWithContext(context,request);

	}

	/**
	 * 获取是否用有自主制作权限
	 */
	private void getCanMakeCourse() {
		CanMakeCourseRequest request = new CanMakeCourseRequest() {
			@Override
			public void onCanMakeCourseChecked(boolean can) {
				// Both paths end in onGetCompanyNameSuc; on failure the saved permission flag is
				// simply not updated.
				UserAccout.saveCanMakeComapnyCourse(can);
				onGetCompanyNameSuc();
			}

			@Override
			public void onGetFail(String msg) {
				onGetCompanyNameSuc();
			}
		};
		HttpManager.getInstance().getWithContext(context, request);
	}


	/**
	 * 公司名称获取成功回调
	 */
	public abstract void onGetCompanyNameSuc();

	/**
	 * 公司名称获取失败回调
	 * 
	 * @param msg
	 *            失败描述
	 */
	public abstract void onGetCompanyNameFailed(String msg);

}
