/*
 * Holds the login state and the current user's account settings. The token, secret, user id and
 * several permission and display flags are stored through PreferenceUtils. The profile comes from
 * the UserInfo row matching the stored user id, so the company-related answers depend on both
 * stores. The token and secret are also mirrored into Constant on class load and on every save or
 * clear, so code reading Constant stays in step with the stored login.
 */
package com.callato.caibeitv.utils;

import android.text.TextUtils;

import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.orm.DatabaseHelper;

/**
 * 登录状态与当前用户：令牌、密钥和用户 id 存在设置里，用户资料存在数据库 User 表里
 */
public class UserAccout {

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_SECRET = "user_secret";
    private static final String KEY_TEACHER_INFO = "user_teacher_info";
    private static final String KEY_CAN_LIVE_TEACHER = "can_live_teacher";
    private static final String KEY_CAN_LIVE_COMPANY = "can_live_company";
    private static final String KEY_CAN_MAKE_COMPANY_COURSE = "can_make_company_course";
    private static final String KEY_COMPANY_SHOW_DISCOVERY = "company_show_discovery";
    private static final String KEY_USER_SHOW_DISCOVERY = "user_show_discovery";
    private static final String KEY_USER_MOVE_REMIND = "user_move_remind";

    /**
     * 用户所在企业数，由个人信息接口设置
     */
    public static int company_num = 0;

    static {
        // The login outlives the process; requests read the token and secret from Constant.
        Constant.mToken = getToken();
        // This runs when the class is first used, so Constant is loaded before any method here
        // returns.
        Constant.mSecret = getSecret();
    }

    public static boolean isLogin() {
        // Both a token and a user id are needed; a stored token with no user id counts as logged
        // out.
        return !TextUtils.isEmpty(getToken()) && !TextUtils.isEmpty(getUserId());
    }

    public static void saveUserId(String userId) {
        PreferenceUtils.sharePreference().setString(KEY_USER_ID, userId);
    }

    public static String getUserId() {
        return PreferenceUtils.sharePreference().getString(KEY_USER_ID, "");
    }

    public static void saveToken(String token) {
        // Constant gets "" for a null token, while the value is passed to preferences unchanged.
        Constant.mToken = token == null ? "" : token;
        PreferenceUtils.sharePreference().setString(KEY_TOKEN, token);
    }

    public static String getToken() {
        return PreferenceUtils.sharePreference().getString(KEY_TOKEN, "");
    }

    public static void saveSecret(String secret) {
        Constant.mSecret = secret == null ? "" : secret;
        PreferenceUtils.sharePreference().setString(KEY_SECRET, secret);
    }

    public static String getSecret() {
        return PreferenceUtils.sharePreference().getString(KEY_SECRET, "");
    }

    /**
     * The stored profile of the logged-in user, or null when there is none.
     */
    public static UserInfo getUserInfo() {
        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // No result is cached here, so every caller, including getCompanyId and isShowDiscover,
        // goes through DatabaseHelper.
        return DatabaseHelper.queryFirst(UserInfo.class, "userid", new String[]{userId}, "userid");
    }

    /**
     * 当前所在企业的 id，个人用户为空
     */
    public static String getCompanyId() {
        UserInfo info = getUserInfo();
        if (info == null || info.getCompanyId() == null) {
            return "";
        }
        return info.getCompanyId();
    }

    public static boolean isCompany() {
        String companyId = getCompanyId();
        // A company id of "0" counts as a personal user, as does a missing profile.
        return !TextUtils.isEmpty(companyId) && !"0".equals(companyId);
    }

    public static String getUserCompanyShortName() {
        UserInfo info = getUserInfo();
        if (info == null || info.getCompanyShortName() == null) {
            return "";
        }
        return info.getCompanyShortName();
    }

    public static void saveTeacherInfo(String teacher) {
        PreferenceUtils.sharePreference().setString(KEY_TEACHER_INFO, teacher);
    }

    public static String getTeacherInfo() {
        return PreferenceUtils.sharePreference().getString(KEY_TEACHER_INFO, "");
    }

    /**
     * 个人直播、企业直播权限
     */
    public static void saveCanLiveInfo(boolean isTeacher, boolean isCompany) {
        PreferenceUtils.sharePreference().setBoolean(KEY_CAN_LIVE_TEACHER, isTeacher);
        PreferenceUtils.sharePreference().setBoolean(KEY_CAN_LIVE_COMPANY, isCompany);
    }

    public static boolean isCanLiveCompany() {
        return PreferenceUtils.sharePreference().getBoolean(KEY_CAN_LIVE_COMPANY, false);
    }

    public static void saveCanMakeComapnyCourse(boolean can) {
        PreferenceUtils.sharePreference().setBoolean(KEY_CAN_MAKE_COMPANY_COURSE, can);
    }

    public static void saveCompanyShowDiscovery(boolean show) {
        PreferenceUtils.sharePreference().setBoolean(KEY_COMPANY_SHOW_DISCOVERY, show);
    }

    public static void saveUserShowDiscovery(boolean show) {
        PreferenceUtils.sharePreference().setBoolean(KEY_USER_SHOW_DISCOVERY, show);
    }

    /**
     * 是否显示发现：企业用户看企业的设置，个人用户看个人的设置
     */
    public static boolean isShowDiscover() {
        // isCompany reads the profile, so this answer can change when the stored user or company
        // changes, even if neither flag is saved again.
        if (isCompany()) {
            return PreferenceUtils.sharePreference().getBoolean(KEY_COMPANY_SHOW_DISCOVERY, false);
        }
        return PreferenceUtils.sharePreference().getBoolean(KEY_USER_SHOW_DISCOVERY, false);
    }

    public static void saveUserMoveRemind(boolean remind) {
        PreferenceUtils.sharePreference().setBoolean(KEY_USER_MOVE_REMIND, remind);
    }

    public static boolean getUserMoveRemind() {
        return PreferenceUtils.sharePreference().getBoolean(KEY_USER_MOVE_REMIND, false);
    }

    /**
     * 退出登录：清掉令牌、密钥、用户 id 和与账号相关的开关
     */
    public static void clearLogInfo() {
        // The in-memory mirrors are cleared along with the stored values, so Constant no longer
        // holds the old token and secret.
        Constant.mToken = "";
        Constant.mSecret = "";
        company_num = 0;
        PreferenceUtils.sharePreference().setString(KEY_TOKEN, "");
        PreferenceUtils.sharePreference().setString(KEY_SECRET, "");
        // Emptying the user id is what makes isLogin false and getUserInfo return null, even
        // though the User row itself stays in the database.
        PreferenceUtils.sharePreference().setString(KEY_USER_ID, "");
        PreferenceUtils.sharePreference().setString(KEY_TEACHER_INFO, "");
        PreferenceUtils.sharePreference().setBoolean(KEY_CAN_LIVE_TEACHER, false);
        PreferenceUtils.sharePreference().setBoolean(KEY_CAN_LIVE_COMPANY, false);
        PreferenceUtils.sharePreference().setBoolean(KEY_CAN_MAKE_COMPANY_COURSE, false);
        PreferenceUtils.sharePreference().setBoolean(KEY_COMPANY_SHOW_DISCOVERY, false);
        PreferenceUtils.sharePreference().setBoolean(KEY_USER_SHOW_DISCOVERY, false);
        PreferenceUtils.sharePreference().setBoolean(KEY_USER_MOVE_REMIND, false);
    }
}
