package com.callato.caibeitv.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.model.LatLng;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.ApplyCompanyTeacherActivity;
import com.callato.caibeitv.activity.CategoryActivity;
import com.callato.caibeitv.activity.ClassifySecondActivity;
import com.callato.caibeitv.activity.ColumnActivity;
import com.callato.caibeitv.activity.CompanyLiveActivity;
import com.callato.caibeitv.activity.CourseCategoryActivity;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.CourseNewListActivity;
import com.callato.caibeitv.activity.ExaminationDetailActivity;
import com.callato.caibeitv.activity.ExaminationListActivity;
import com.callato.caibeitv.activity.IdentityVerifyActivity;
import com.callato.caibeitv.activity.JobMapCourseListActivity;
import com.callato.caibeitv.activity.JobMapExamListActivity;
import com.callato.caibeitv.activity.JobMapProjectListActivity;
import com.callato.caibeitv.activity.JobMapTrainListActivity;
import com.callato.caibeitv.activity.LecturerListActivity;
import com.callato.caibeitv.activity.LibSearchActivity;
import com.callato.caibeitv.activity.LibraryDetailActivity;
import com.callato.caibeitv.activity.LiveDetailActivity;
import com.callato.caibeitv.activity.LiveGiftDetailListActivity;
import com.callato.caibeitv.activity.LoadFileActivity;
import com.callato.caibeitv.activity.MessageActivity;
import com.callato.caibeitv.activity.MicroClassListActivity;
import com.callato.caibeitv.activity.ProfessionCertificationActivity;
import com.callato.caibeitv.activity.ProfessionCourseBaseActivity;
import com.callato.caibeitv.activity.ProjectListActivity;
import com.callato.caibeitv.activity.RankActivity;
import com.callato.caibeitv.activity.RobotResultListActivity;
import com.callato.caibeitv.activity.SignUpActivity;
import com.callato.caibeitv.activity.StationMapActivity;
import com.callato.caibeitv.activity.StationModelActivity;
import com.callato.caibeitv.activity.StationPersonnelActivity;
import com.callato.caibeitv.activity.SubjectActivity;
import com.callato.caibeitv.activity.TaskActivity;
import com.callato.caibeitv.activity.TaskDetailsActivity;
import com.callato.caibeitv.activity.TeacherDetailActivityNew;
import com.callato.caibeitv.activity.TrainingGroupActivity;
import com.callato.caibeitv.activity.TrainingGroupCheckInActivity;
import com.callato.caibeitv.activity.TrainingGroupListActivity;
import com.callato.caibeitv.activity.TrainingGroupQuestionActivity;
import com.callato.caibeitv.activity.TrainingGroupStudyDetailActivity;
import com.callato.caibeitv.activity.TrainingListActivity;
import com.callato.caibeitv.activity.TrainingProjectInfoActivity;
import com.callato.caibeitv.activity.UserCourseActivity;
import com.callato.caibeitv.activity.WebActivity;
import com.callato.caibeitv.activity.WeexActivity;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.callato.caibeitv.entity.CardBean;
import com.callato.caibeitv.entity.CatalogListBean;
import com.callato.caibeitv.ui.view.dialog.PrivacyPolicyDialog;
import com.gartaria.caibeitv.BuildConfig;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用工具：接口返回解析、时间/价格格式、应用内跳转（scydcaibei:// 与 http）、隐私政策等
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * 应用内跳转协议
     */
    public static final String SCHEME = "scydcaibei";

    /**
     * Preference key for the boolean that isUserAgreePrivatePolice reads; because that read
     * defaults to false, a missing entry counts as not agreed.
     */
    private static final String KEY_PRIVATE_POLICY = "private_policy_data";
    /**
     * Preference key read by getNetDownload, where a missing entry also reads as false.
     */
    private static final String KEY_NET_DOWNLOAD = "net_download";

    /**
     * 接口成功码
     */
    private static final int CODE_SUCCESS = 200;

    /**
     * Time of the last click that isFastClick let through; starting at 0 means the first call
     * passes, since the current time is far beyond 500 ms.
     */
    private static long lastClickTime = 0;

    /**
     * Objects handed from one screen to the next (too large for an Intent).
     */
    private static final Map<String, Object> dataMap = new HashMap<>();

    /********************** 接口返回 **********************/

    public static int getStatusCode(JSONObject object) {
        // -1 is returned both for a null reply and for a reply without an integer code, so neither
        // can equal CODE_SUCCESS in validationStatusCode.
        return object == null ? -1 : object.optInt("code", -1);
    }

    /**
     * code 为 200 即成功
     */
    public static boolean validationStatusCode(JSONObject object) {
        return getStatusCode(object) == CODE_SUCCESS;
    }

    public static String getMsg(JSONObject object) {
        // optString gives an empty string when message is missing, so callers get "" rather than
        // null both for a null object and for a missing key.
        return object == null ? "" : object.optString("message");
    }

    /********************** 隐私政策 **********************/

    public static boolean isUserAgreePrivatePolice() {
        // Defaults to false, so the user counts as not agreed until something stores true under
        // KEY_PRIVATE_POLICY.
        return PreferenceUtils.sharePreference().getBoolean(KEY_PRIVATE_POLICY, false);
    }

    /**
     * 未同意隐私政策时弹出隐私政策，同意后回调 onAgree
     */
    public static void checkPrivatePolice(Context context, View.OnClickListener onAgree) {
        // When the user has already agreed, nothing happens here and onAgree is not called, so
        // callers run their agreed path themselves in that case.
        if (!isUserAgreePrivatePolice()) {
            new PrivacyPolicyDialog(context, onAgree).show();
        }
    }

    /********************** 应用内跳转 **********************/

    /**
     * 打开链接：scydcaibei:// 的页面路由，http(s) 用网页打开。不认识的链接返回 false
     */
    public static boolean processUrlJump(Context context, String url) {
        // Returns true when the link was handled and false when the caller must deal with it;
        // query parameters missing from the link reach the target screens as null.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        LogUtils.d(TAG, "processUrlJump:" + url);
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            WebActivity.start(context, url);
            return true;
        }
        if (!SCHEME.equalsIgnoreCase(scheme)) {
            return false;
        }
        String route = uri.getHost();
        if (TextUtils.isEmpty(route)) {
            return false;
        }
        if (route.startsWith("weex_")) {
            WeexActivity.start(context, route.substring("weex_".length()), url);
            return true;
        }
        switch (route) {
            case "auth_login":
                // Logging in with a token is done by the launch screen.
                return true;
            case "courses":
                CourseDetailActivity.openFromScanWithGroup(context, uri.getQueryParameter("id"),
                        uri.getQueryParameter("cgroup"));
                return true;
            case "exams":
                ExaminationDetailActivity.openExamById(null, context, uri.getQueryParameter("id"));
                return true;
            case "live":
                LiveDetailActivity.showActivity(context, uri.getQueryParameter("id"));
                return true;
            case "sign":
                TrainingGroupCheckInActivity.startActivity(context, uri.getQueryParameter("group_id"),
                        uri.getQueryParameter("sign_id"));
                return true;
            case "tg_job":
                TaskDetailsActivity.showActivity(context, uri.getQueryParameter("job_id"),
                        uri.getQueryParameter("group_id"));
                return true;
            case "tg_question_detail":
                TrainingGroupQuestionActivity.start(context, uri.getQueryParameter("groupid"),
                        uri.getQueryParameter("id"));
                return true;
            case "learningprogram_list":
                ProjectListActivity.start(context, false, null, null);
                return true;
            case "apply_teacher":
                ApplyCompanyTeacherActivity.start(context);
                return true;
            case "identity_verify":
                IdentityVerifyActivity.showActivity(context);
                return true;
            case "category_list":
                // Only type=2 selects 2; a missing or any other type falls back to 1.
                CategoryActivity.launch(context, "2".equals(uri.getQueryParameter("type")) ? 2 : 1);
                return true;
            case "topic_list":
                SubjectActivity.start(context);
                return true;
            case "rank_list":
                RankActivity.launch(context);
                return true;
            case "user_course":
                UserCourseActivity.start(context);
                return true;
            case "enterprise_livebroadcast":
                CompanyLiveActivity.startWithTitle(context, uri.getQueryParameter("title"));
                return true;
            case "lecturehall":
                MicroClassListActivity.start(context, false, uri.getQueryParameter("title"));
                return true;
            case "enterprise_examquestionnaire":
                ExaminationListActivity.startWithTitle(context, uri.getQueryParameter("title"));
                return true;
            case "robot_result_list":
                RobotResultListActivity.start(context, uri.getQueryParameter("scene_id"));
                return true;
            case "enterprise_trainingactivities":
                TrainingListActivity.start(context, uri.getQueryParameter("title"));
                return true;
            case "signin_page":
                SignUpActivity.showActivity(context, true);
                return true;
            case "station_map":
                StationMapActivity.Companion.showActivity(context);
                return true;
            case "job_map_course_list":
                JobMapCourseListActivity.start(context, uri.getQueryParameter("job_id"));
                return true;
            case "job_map_exam_list":
                JobMapExamListActivity.start(context, uri.getQueryParameter("job_id"));
                return true;
            case "job_map_train_list":
                JobMapTrainListActivity.launch(context, uri.getQueryParameter("job_id"));
                return true;
            case "job_map_project_list":
                JobMapProjectListActivity.start(context, uri.getQueryParameter("job_id"));
                return true;
            case "station_model":
                StationModelActivity.showActivity(context, uri.getQueryParameter("job_id"), uri.getQueryParameter("type"));
                return true;
            case "station_personnel":
                StationPersonnelActivity.showActivity(context, uri.getQueryParameter("job_id"));
                return true;
            case "major":
                ProfessionCourseBaseActivity.showActivity(context, uri.getQueryParameter("id"));
                return true;
            case "major_certification":
                ProfessionCertificationActivity.showActivity(context, uri.getQueryParameter("major_id"));
                return true;
            case "project_info":
                TrainingProjectInfoActivity.start(context, uri.getQueryParameter("project_id"),
                        "1".equals(uri.getQueryParameter("type")) ? 1 : 2);
                return true;
            case "tg_list":
                // tg_list takes no parameters and builds its Intent directly rather than through a
                // start helper.
                context.startActivity(new Intent(context, TrainingGroupListActivity.class));
                return true;
            case "tg_vote_list":
                // The seven tg_*_list routes from here on differ only in the TrainingGroupActivity
                // type constant, and each reads group_id.
                TrainingGroupActivity.start(context, TrainingGroupActivity.TYPE_VOTE, uri.getQueryParameter("group_id"));
                return true;
            case "tg_question_list":
                TrainingGroupActivity.start(context, TrainingGroupActivity.TYPE_ASK_QUESTION, uri.getQueryParameter("group_id"));
                return true;
            case "tg_course_list":
                TrainingGroupActivity.start(context, TrainingGroupActivity.TYPE_COURSE, uri.getQueryParameter("group_id"));
                return true;
            case "tg_exam_list":
                TrainingGroupActivity.start(context, TrainingGroupActivity.TYPE_EXAM, uri.getQueryParameter("group_id"));
                return true;
            case "tg_questionnaire_list":
                TrainingGroupActivity.start(context, TrainingGroupActivity.TYPE_QUESTIONNAIRE, uri.getQueryParameter("group_id"));
                return true;
            case "tg_live_list":
                TrainingGroupActivity.start(context, TrainingGroupActivity.TYPE_LIVE, uri.getQueryParameter("group_id"));
                return true;
            case "tg_sign_list":
                TrainingGroupActivity.start(context, TrainingGroupActivity.TYPE_SIGN, uri.getQueryParameter("group_id"));
                return true;
            case "tg_job_list":
                TaskActivity.start(context, uri.getQueryParameter("group_id"));
                return true;
            case "tg_study_detail":
                TrainingGroupStudyDetailActivity.showActivity(context, uri.getQueryParameter("group_id"),
                        uri.getQueryParameter("filter_type"));
                return true;
            case "enterprise_knowledgebase":
                LibSearchActivity.Companion.start(context, false);
                return true;
            case "enterprise_knowledgebasedetails":
                LibraryDetailActivity.start(context, uri.getQueryParameter("id"));
                return true;
            case "enterprise_starlecturer":
                LecturerListActivity.launchWithTitle(context, uri.getQueryParameter("title"));
                return true;
            case "column_list":
                ColumnActivity.start(context);
                return true;
            case "conversation_list":
                MessageActivity.start(context);
                return true;
            case "teacher_detail":
                TeacherDetailActivityNew.showActivity(context, uri.getQueryParameter("id"));
                return true;
            case "live_gift_list":
                LiveGiftDetailListActivity.start(context, uri.getQueryParameter("id"));
                return true;
            case "course_category":
                CourseCategoryActivity.start(context, uri.getQueryParameter("category_id"),
                        uri.getQueryParameter("category_name"));
                return true;
            case "course_list":
                CourseNewListActivity.start(context, uri.getQueryParameter("category_id"),
                        uri.getQueryParameter("category_name"));
                return true;
            case "course_catalogs":
                ClassifySecondActivity.start(context, uri.getQueryParameter("category_id"),
                        uri.getQueryParameter("title"), uri.getQueryParameter("parent_id"));
                return true;
            case "document":
                LoadFileActivity.start(context, uri.getQueryParameter("url"));
                return true;
            // Unknown routes report false so the caller can handle the link itself.
            default:
                return false;
        }
    }

    /**
     * 链接的 host 是否为给定值，如 scydcaibei://live?id=1 与 "live"
     */
    public static boolean isHostMatch(String url, String host) {
        // The parsed host is compared with TextUtils.equals, which accepts nulls, so a link
        // without a host matches only a null host.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return TextUtils.equals(Uri.parse(url).getHost(), host);
    }

    /**
     * 链接里某个参数的值，没有则为 null
     */
    public static String getParamsValue(String url, String key) {
        // The whole query is parsed on each call. A key that appears twice gives its last value,
        // because later puts in URLRequestParams overwrite earlier ones.
        return URLRequestParams(url).get(key);
    }

    /**
     * 链接里的全部参数（已解码），保持原顺序
     */
    public static Map<String, String> URLRequestParams(String url) {
        // LinkedHashMap keeps the order in which keys were first inserted; a repeated key keeps
        // its first position but takes the last value.
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        int index = url.indexOf('?');
        // No '?', or a '?' as the last character, means there is no query, and the empty map is
        // returned.
        if (index < 0 || index == url.length() - 1) {
            return params;
        }
        String query = url.substring(index + 1);
        // Text after '#' is the fragment, not part of the query, so it is cut off before
        // splitting.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Example: "a?id=12&title=A%20B&flag#top" gives id→"12", title→"A B", flag→"". Empty
        // pieces from "&&" or a trailing '&' are skipped.
        for (String pair : query.split("&")) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A pair without '=' becomes a key with an empty value. Only the first '=' splits, so
            // "k=a=b" gives the value "a=b".
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // URLDecoder also turns '+' into a space, so "q=a+b" gives "a b".
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // A malformed escape, such as a lone '%', makes URLDecoder throw
                // IllegalArgumentException; the raw, undecoded key and value are stored instead.
                params.put(key, value);
            }
        }
        return params;
    }

    public static boolean isIPAdress(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String ip = "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$";
        return Pattern.matches(ip, text);
    }

    /**
     * 打开应用市场的应用详情页
     */
    public static void openApplicationMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showSingletonToast("没有找到应用市场");
        }
    }

    /********************** 课程数据 **********************/

    /**
     * 课程目录接口里的 course 对象 → 课程信息
     */
    public static CourseInfoBean getCourseInfo(String courseJson) {
        // Fields are mapped by name into CourseInfoBean, then a second parse reads the JSON key
        // cover into imageCover, because that key and the field name differ.
        CourseInfoBean bean = JSON.parseObject(courseJson, CourseInfoBean.class);
        bean.imageCover = JSON.parseObject(courseJson).getString("cover");
        return bean;
    }

    /**
     * 课程 JSON 的 classes 数组 → 目录行
     */
    public static List<CatalogListBean> getCataLogList(String courseJson) {
        // Same as the two-argument form with onlyClasses false, so title rows are kept.
        return getCataLogList(courseJson, false);
    }

    /**
     * @param onlyClasses true 时只要课时行，不要标题行
     */
    public static List<CatalogListBean> getCataLogList(String courseJson, boolean onlyClasses) {
        List<CatalogListBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(courseJson)) {
            return list;
        }
        // Any parse failure is caught and logged. Rows added before the failure are still
        // returned, so the list may be partial but is not null.
        try {
            com.alibaba.fastjson.JSONObject course = JSON.parseObject(courseJson);
            String courseId = course.getString("course_id");
            JSONArray classes = course.getJSONArray("classes");
            if (classes == null) {
                return list;
            }
            for (int i = 0; i < classes.size(); i++) {
                CatalogListBean bean = classes.getJSONObject(i).toJavaObject(CatalogListBean.class);
                // A row without its own course_id inherits the course_id of the enclosing course
                // object.
                if (TextUtils.isEmpty(bean.course_id)) {
                    bean.course_id = courseId;
                }
                // A data_type of 0 means unset, and the type is then inferred: an empty class_id
                // makes a title row (1), otherwise a class row (2).
                if (bean.data_type == 0) {
                    bean.data_type = TextUtils.isEmpty(bean.class_id) ? 1 : 2;
                }
                // Filtering runs after inference, so rows inferred as titles are dropped too when
                // onlyClasses is true.
                if (onlyClasses && bean.data_type == 1) {
                    continue;
                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Keeps the object for the next screen; readData gets it back.
     */
    public static void saveData(String key, CardBean bean) {
        // Entries stay in the static map after readData; a later saveData with the same key
        // replaces the object.
        dataMap.put(key, bean);
    }

    public static Object readData(String key) {
        // Returns null for a key that was never saved; the value comes back as Object, so callers
        // cast it to CardBean.
        return dataMap.get(key);
    }

    /********************** 格式 **********************/

    /**
     * 当前时间，如 2019-01-01 12:00
     */
    public static String getStringDate() {
        // Uses the device's default time zone and locale through getStringDate.
        return getStringDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
    }

    public static String getStringDate(long millis, String pattern) {
        // A new SimpleDateFormat per call keeps callers on different threads from sharing one,
        // since that class is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis, String pattern) {
        return getStringDate(millis, pattern);
    }

    /**
     * 按格式解析时间，失败为 0
     */
    public static long getDateMillis(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            // Parsing uses the default time zone, so the same text gives different millis in
            // different zones; text that does not fit the pattern returns 0.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 价格（分）→ 元，保留两位小数，如 1250 → 12.50
     */
    public static String formatPrice(int price) {
        // Dividing by 100.0 keeps the fraction: 1250 → "12.50", 5 → "0.05", -199 → "-1.99".
        return new DecimalFormat("0.00").format(price / 100.0);
    }

    /**
     * 数量，一万以上用“万”，如 12345 → 1.2万
     */
    public static String formatCount(int count) {
        // From 10000 up, the count is shown in units of 万 with at most one decimal: 12345 → 1.2345
        // → "1.2万", 10000 → "1万" because the # digit drops a trailing zero; 9999 stays "9999".
        if (count >= 10000) {
            return new DecimalFormat("0.#").format(count / 10000.0) + "万";
        }
        return String.valueOf(count);
    }

    /**
     * 时长（秒）→ mm:ss，超过一小时为 HH:mm:ss
     */
    public static String formatVideoLength(int seconds) {
        // Negative input is clamped, so the result is "00:00" rather than negative fields.
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 s → hour 1, minute 2, second 5 → "01:02:05"; 125 s → hour 0, so "02:05".
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            // Locale.US keeps ASCII digits whatever the device language.
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    /**
     * 时长（毫秒）→ mm:ss
     */
    public static String getAudioTime(int millis) {
        // Integer division drops the millisecond part: 1999 → 1 s → "00:01".
        return formatVideoLength(millis / 1000);
    }

    /**
     * 消息时间（秒）：今天显示时分，今年显示月日，否则显示年月日
     */
    public static String getMessageDate(long seconds) {
        // Input is in seconds, so it is scaled to millis; both Calendars use the default time
        // zone.
        long millis = seconds * 1000;
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        // Day of year is compared only after the years match, because the same day number recurs
        // every year.
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
                return getStringDate(millis, "HH:mm");
            }
            return getStringDate(millis, "MM-dd HH:mm");
        }
        return getStringDate(millis, "yyyy-MM-dd");
    }

    /**
     * 发布时间（秒）距现在：刚刚、x分钟前、x小时前、x天前，再早显示日期
     */
    public static String getDynamicPublishDifferTime(long seconds) {
        // Seconds elapsed since publication; a time in the future gives a negative diff and shows
        // 刚刚. Example: 90 → "1分钟前", 7200 → "2小时前".
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 3600) {
            return diff / 3600 + "小时前";
        } else if (diff < 30L * 24 * 3600) {
            // 172800 s → "2天前"; from 30 days on, the yyyy-MM-dd date is shown instead.
            return diff / (24 * 3600) + "天前";
        }
        return getStringDate(seconds * 1000, "yyyy-MM-dd");
    }

    /********************** 界面 **********************/

    /**
     * 防连点：距上次不足 500 毫秒为 true
     */
    public static synchronized boolean isFastClick() {
        // Clicks inside the 500 ms window do not move lastClickTime, so the window counts from the
        // last accepted click: taps at 0, 300 and 600 ms give false, true, false. The time is
        // shared by all callers, so one button's tap also blocks another's.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @SuppressWarnings("deprecation")
    public static int color(int colorRes) {
        // The deprecated getColor(int) resolves the colour from application resources, with no
        // activity theme involved.
        return MainApplication.getInstance().getResources().getColor(colorRes);
    }

    public static int dp2px(int dp) {
        return DeviceInfoUtil.dip2px(MainApplication.getInstance(), dp);
    }

    public static void toast(String text) {
        ToastUtils.showToast(text);
    }

    public static void logE(String msg) {
        LogUtils.e(TAG, msg);
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * ListView 放在滚动布局里时，按全部条目撑开高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Gives the ListView a fixed height for all rows, so a scrolling parent shows every row
        // without the list scrolling by itself.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is created without a recycled view and measured with both specs 0
        // (UNSPECIFIED), so it reports its natural height.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        // getLayoutParams must be non-null here, so the ListView must already have layout params
        // from its parent.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three 100 px rows with a 2 px divider give 300 + 2×2 =
        // 304 px.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /********************** 其他 **********************/

    /**
     * 是否允许用移动网络下载
     */
    public static boolean getNetDownload() {
        // Defaults to false when nothing is stored under KEY_NET_DOWNLOAD.
        return PreferenceUtils.sharePreference().getBoolean(KEY_NET_DOWNLOAD, false);
    }

    /**
     * 渠道：清单里的 UMENG_CHANNEL，没有则为打包渠道
     */
    public static String getChannel() {
        // GET_META_DATA is needed for ApplicationInfo to carry the manifest meta-data at all.
        try {
            Context context = MainApplication.getInstance();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                // The meta-data value may be a non-string, such as a number, so toString is used;
                // an empty value falls through to the flavor.
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the meta-data is missing or empty, or when reading it threw.
        return BuildConfig.FLAVOR;
    }

    /**
     * 两点间距离（米）
     */
    public static int GetDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine great-circle distance on a sphere of radius 6378137 m, where s is the central
        // angle in radians. Points one degree of latitude apart give s = π/180, about 111319 m.
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Rounded to whole metres; an int holds any distance on Earth.
        return (int) Math.round(s * 6378137.0);
    }

    /**
     * 两点的中点
     */
    public static LatLng GetCenterPoint(LatLng start, LatLng end) {
        // A plain average of latitude and longitude, which is close to the true midpoint when the
        // points are near each other.
        return new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
    }

    /**
     * 视频时长（毫秒），读不到为 "0"
     */
    public static String getVideoDuration(String path) {
        // Any failure in setDataSource or extraction returns "0"; the retriever is released in
        // finally on both paths.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration comes back from MediaMetadataRetriever as a string of milliseconds.
            return TextUtils.isEmpty(duration) ? "0" : duration;
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 视频缩略图
     */
    public static Bitmap getVideoThumbPhoto(String path) {
        // ThumbnailUtils returns null when no frame can be decoded, so callers may get null.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * 汉字拼音首字母（按 GB2312 一级汉字区段），非汉字原样返回
     */
    public static String getPinYinHeadChar(String str) {
        // Null gives an empty string. Otherwise each char is mapped on its own to one char, so the
        // result is as long as the input.
        if (str == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            builder.append(getPinYinHeadChar(str.charAt(i)));
        }
        return builder.toString();
    }

    /**
     * Sorted ascending: entries i and i+1 bound the code range for GB_INITIALS[i], so this table
     * has one more entry than GB_INITIALS.
     */
    private static final int[] GB_BOUNDARIES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] GB_INITIALS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static char getPinYinHeadChar(char c) {
        // ASCII characters are returned unchanged without encoding.
        if (c < 0x80) {
            return c;
        }
        try {
            // getBytes replaces a character that GB2312 cannot encode with a single byte, so such
            // characters, like any other one-byte result, return c.
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length < 2) {
                return c;
            }
            // The two bytes form one big-endian code: bytes 0xB0 and 0xA1 give 0xB0A1.
            int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
            // Linear search over half-open ranges [GB_BOUNDARIES[i], GB_BOUNDARIES[i+1]); i stops
            // one short of the boundary array's end, so i+1 stays in range. Codes below the first
            // boundary, or at or above the last, match nothing and return c.
            for (int i = 0; i < GB_INITIALS.length; i++) {
                if (code >= GB_BOUNDARIES[i] && code < GB_BOUNDARIES[i + 1]) {
                    return GB_INITIALS[i];
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return c;
    }
}
