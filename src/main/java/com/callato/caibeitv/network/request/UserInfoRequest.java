/*
 * Loads a user profile, turns it into a UserInfo plus a list of companies, and updates the shared
 * account state in UserAccout along the way. onSuccess checks the reply's code against 200 and
 * parses the optional company list. It then stores the user id, teacher value and company count,
 * picks the active company, calls getUserInfoSuc and starts an ImTokenRequest through HttpManager.
 * A non-200 code or a parse error calls getUserInfoFaild and clears the stored login info, while a
 * transport error only reports the failure.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.entity.CompanyInfoBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.UserAccout;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UserInfoRequest extends BaseCallback {

    @Override
    public RequestParams params() {
        return null;
    }

    @Override
    public String url() {
        return Constant.URL_GET_USER_INFO;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject responseObject = new JSONObject(response);
            int code = responseObject.getInt("code");
            String message = responseObject.getString("message");
            if (code == 200) {
                JSONObject dataObject = responseObject.getJSONObject("data");
                JSONObject profileObject = dataObject.getJSONObject("profile");

                // _companies is optional; when it is absent the list stays empty and the company
                // id falls back to "0" below.
                JSONArray companies = profileObject.optJSONArray("_companies");

                ArrayList<CompanyInfoBean> companyInfoBeens = new ArrayList<>();

                if (companies != null) {
                    for (int i = 0; i < companies.length(); i++) {
                        JSONObject obj = companies.getJSONObject(i);
                        CompanyInfoBean bean = new CompanyInfoBean();
                        bean.setCompany_id(obj.optString("company_id"));
                        bean.setAbbreviation(obj.optString("abbreviation"));
                        bean.setName(obj.optString("name"));
                        bean.setAvatar(obj.optString("avatar"));
                        bean.setAvatar_thumb(obj.optString("avatar_thumb"));
                        // Any positive is_saas_timeout marks the company as timed out; a missing
                        // value reads as 0 and gives false.
                        bean.set_saas_timeout(obj.optInt("is_saas_timeout") > 0);
                        companyInfoBeens.add(bean);
                    }
                }

                // The company count is written to UserAccout before the success callback, even if
                // a later step throws.
                UserAccout.company_num = companyInfoBeens.size();

                UserInfo info = new UserInfo();
                info.setUserId(profileObject.getString("user_id"));
                UserAccout.saveUserId(info.getUserId());

                String teacher = profileObject.optString("teacher");
                // Normalized to an empty string so saveTeacherInfo always receives a non-null
                // value.
                if (TextUtils.isEmpty(teacher)) {
                    teacher = "";
                }
                UserAccout.saveTeacherInfo(teacher);
                info.setNickname(profileObject.getString("nickname"));
                info.setAvatar(profileObject.getString("avatar"));
                info.setAvatar_thumb(profileObject.getString("avatar_thumb"));
                info.setStatus(profileObject.getInt("status"));
                if (companyInfoBeens.size() > 0) {
                    // keep the stored company only if the user still belongs to it
                    String companyId = UserAccout.getCompanyId();
                    boolean isMember = false;
                    if (!TextUtils.isEmpty(companyId)) {
                        for (int i = 0; i < companyInfoBeens.size(); i++) {
                            if (companyId.equalsIgnoreCase(companyInfoBeens.get(i).getCompany_id())) {
                                isMember = true;
                                break;
                            }
                        }
                    }
                    if (!isMember) {
                        companyId = "";
                    }
                    // Example: a stored "C2" with companies c1 and c2 matches c2 ignoring case and
                    // keeps "C2" as stored; a stored "c9", or no stored id, falls back to the
                    // first company, c1.
                    if (TextUtils.isEmpty(companyId)) {
                        info.setCompanyId(companyInfoBeens.get(0).getCompany_id());
                    } else {
                        info.setCompanyid(companyId);
                    }
                } else {
                    info.setCompanyId("0");
                }
                info.setLike_course_tags(profileObject.optString("like_course_tags"));
                info.set_courses_count(profileObject.optInt("_courses_count"));
                info.set_subscriptions_count(profileObject.optInt("_subscriptions_count"));
                info.caibei_num = profileObject.optString("caibei_num");
                // bonus_points_enable is true only when bonus_points.enable is positive.
                info.bonus_points_enable = profileObject.optJSONObject("bonus_points").optInt("enable") > 0 ? true : false;
                getUserInfoSuc(info, companyInfoBeens);

                // The IM token request is sent only after getUserInfoSuc returns, so on this path
                // it always follows the success callback.
                ImTokenRequest imTokenRequest = new ImTokenRequest();
                HttpManager.getInstance().get(imTokenRequest);
            } else {
                getUserInfoFaild(message);
                // Clearing the login info here means that a profile the server rejects also
                // removes the stored login data.
                UserAccout.clearLogInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserAccout.clearLogInfo();
            getUserInfoFaild(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        getUserInfoFaild(errorCode.msg);
    }

    public abstract void getUserInfoSuc(UserInfo userInfo, ArrayList<CompanyInfoBean> companyInfoBeens);

    public abstract void getUserInfoFaild(String msg);


}
