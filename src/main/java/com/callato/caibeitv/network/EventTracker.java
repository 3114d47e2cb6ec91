/*
 * Builds analytics events and sends each one as an HTTP GET query to Constant.POINT. An instance
 * gathers event-specific properties into a JsonObject through chained setters, and send,
 * startEvent or finishEvent then serialises that object into the extParam query value. sendEvent
 * adds common device, user and network fields to every event. All instances share the static
 * fields and cachedParams: a target id cached by one tracker can be reused by another, and a
 * traceId stored by startEvent under a code is what lets finishEvent with the same code send a
 * matching end record. The static source-type helpers turn the activity class names that
 * ActivityManage.has reports into integer codes.
 */
package com.callato.caibeitv.network;

import android.os.Build;
import android.text.TextUtils;

import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.CardActivity;
import com.callato.caibeitv.activity.CardAudioActivity;
import com.callato.caibeitv.activity.CompanyLiveActivity;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.ExaminationListActivity;
import com.callato.caibeitv.activity.MsgListAct;
import com.callato.caibeitv.activity.ProjectDetailActivity;
import com.callato.caibeitv.activity.ProjectListActivity;
import com.callato.caibeitv.activity.TrainingGroupListActivity;
import com.callato.caibeitv.activity.TrainingGroupMainActivity;
import com.callato.caibeitv.activity.TrainingListActivity;
import com.callato.caibeitv.activity.VideoActivity;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.utils.ActivityManage;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.Md5Util;
import com.callato.caibeitv.utils.NetworkUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Set;

public class EventTracker {
    /**
     * These static values are shared by every tracker: setBusinessType writes businessType,
     * resolveProjectLevel keeps projectScene between calls, and sendPending uses the two
     * event-code strings as target ids.
     */
    public static int businessType;
    public static int sceneCode;
    public static int projectScene;
    public static String primaryEventCode;
    public static String secondaryEventCode;

    /**
     * Holds the last cached "targetId" and "targetIdTwo" together with the traceIds stored by
     * beginEvent, keyed by the caller's code. All of these share one map.
     */
    public static HashMap<String, String> cachedParams = new HashMap<>();

    String eventName;
    JsonObject params;

    public EventTracker(String eventName) {
        this.eventName = eventName;
        params = new JsonObject();
    }

    public static EventTracker create(String eventName) {

        return new EventTracker(eventName);
    }

    /**
     * Sends nothing by itself. It picks a target id from the static codes using
     * getGroupSourceType: 1 (project detail) uses secondaryEventCode, 3 (training group main) uses
     * primaryEventCode, and 2 adds nothing. The chosen id is not cached.
     */
    public EventTracker sendPending() {
        int sourceType = getGroupSourceType();
        if (sourceType == 1) {

            setTargetIdWithCache(secondaryEventCode, false);

        } else if (sourceType == 3) {

            setTargetIdWithCache(primaryEventCode, false);

        }
        return this;
    }

    /**
     * Sends an end record only if startEvent stored a traceId under the same code. That id is
     * removed, so a second finishEvent with the code sends nothing.
     */
    public void finishEvent(String code) {
        endEvent(eventName, code, params);
    }

    public void startEvent(String code) {
        beginEvent(eventName, code, params);
    }

    /**
     * Caches the id so that a later tracker, possibly for another event, can pick it up through
     * setTargetIdFromCache.
     */
    public EventTracker setTargetId(String targetId) {
        return setTargetIdWithCache(targetId, true);
    }

    /**
     * A null or empty id changes neither params nor the shared cache.
     */
    public EventTracker setTargetIdTwo(String targetId) {
        if(TextUtils.isEmpty(targetId)){
            return this;
        }
        params.addProperty("targetIdTwo", targetId);
        cachedParams.put("targetIdTwo", targetId);
        return this;
    }


    /**
     * Reads the id last cached by setTargetId. If none is cached, params are left unchanged.
     */
    public EventTracker setTargetIdFromCache() {
        String targetId = cachedParams.get("targetId");
        if (TextUtils.isEmpty(targetId)) {
            return this;
        }

        params.addProperty("targetId", targetId);

        return this;
    }

    public EventTracker setUserName(String name) {
        params.addProperty("userName", name);
        return this;
    }

    public EventTracker setTraceId(String id) {
        params.addProperty("traceId", id);
        return this;
    }

    public static void sendByCode(String code) {
        sendEvent(code, null);
    }

    /**
     * A null or empty id leaves both params and the cache untouched. With cache false, only this
     * event gets the id.
     */
    public EventTracker setTargetIdWithCache(String targetId, boolean cache) {
        if (TextUtils.isEmpty(targetId)) {
            return this;
        }
        params.addProperty("targetId", targetId);

        if (cache) {
            cachedParams.put("targetId", targetId);
        }

        return this;
    }

    /**
     * 只有大于 0 的来源才会写入
     */
    public EventTracker setTargetSource(int source) {
        if (source > 0) {
            params.addProperty("targetSource", source);
        }
        return this;
    }

    /**
     * Checks activities in a fixed order and the first match wins, so having both project detail
     * and message list open gives 1. With isSCYD true the codes are project detail 1, message list
     * 4, examination list 3, otherwise 2. With isSCYD false they are project detail 1, message
     * list 5, examination list 4, training group list 2, otherwise 3.
     */
    public static int getSourceType(boolean isSCYD) {
        int type = 1;
        if (isSCYD) {
            if (isProjectDetailShowing()) {
                type = 1;
            } else if (ActivityManage.has(MsgListAct.class.getName())) {
                type = 4;
            } else if (ActivityManage.has(ExaminationListActivity.class.getName())) {
                type = 3;
            } else {
                type = 2;
            }
        } else {
            if (isProjectDetailShowing()) {
                type = 1;
            } else if (ActivityManage.has(MsgListAct.class.getName())) {
                type = 5;
            } else if (ActivityManage.has(ExaminationListActivity.class.getName())) {
                type = 4;
            } else if (ActivityManage.has(TrainingGroupListActivity.class.getName())) {
                type = 2;
            } else {
                type = 3;
            }
        }

        return type;
    }

    public EventTracker setMaterialId(String materialId) {
        params.addProperty("materialId", materialId);
        return this;
    }

    public EventTracker setMaterialId(int materialId) {
        params.addProperty("materialId", materialId);
        return this;
    }

    public EventTracker setClassId(String classId) {
        params.addProperty("classId", classId);
        return this;
    }

    public EventTracker setStatus(int status) {
        params.addProperty("status", status);
        return this;
    }

    /**
     * An instance with no properties still serialises to "{}", which is not empty, so extParam is
     * sent as "%7b%7d".
     */
    public void send() {
        sendEvent(eventName, params.toString());
    }

    /**
     * The traceId is the MD5 of the current time in milliseconds. Starting twice under the same
     * key overwrites the earlier id. The caller's params object is changed in place, so endFlag 0
     * and traceId stay in it for any later send on the same tracker.
     */
    public static void beginEvent(String eventName, String cacheKey, JsonObject params) {

        String traceId = Md5Util.MD5("" + System.currentTimeMillis());

        cachedParams.put(cacheKey, traceId);

        params.addProperty("endFlag", 0);
        params.addProperty("traceId", traceId);
        sendEvent(eventName, params.toString());
    }

    /**
     * cachedParams.remove returns null when no start was recorded for this key, and in that case
     * nothing is sent. On success the traceId is removed, so a repeated end call is a no-op.
     */
    public static void endEvent(String eventName, String cacheKey, JsonObject params) {
        String traceId = cachedParams.remove(cacheKey);
        if (TextUtils.isEmpty(traceId)) {
            return;
        }

        params.addProperty("endFlag", 1);
        params.addProperty("traceId", traceId);

        sendEvent(eventName, params.toString());
    }


    /**
     * One-off events that need no tracker instance. The JSON carries only targetId or status.
     */
    public static void sendTargetEvent(String eventCode, String targetId) {
        JsonObject params = new JsonObject();
        params.addProperty("targetId", targetId);

        sendEvent(eventCode, params.toString());
    }

    public static void sendStatusEvent(String eventCode, int status) {
        JsonObject params = new JsonObject();
        params.addProperty("status", status);

        sendEvent(eventCode, params.toString());
    }

    public EventTracker setTaskType(int type) {
        params.addProperty("taskType", type);
        return EventTracker.this;
    }


    public static boolean isCourseDetailShowing() {
        return ActivityManage.has(CourseDetailActivity.class.getName());
    }


    public static boolean isProjectDetailShowing() {
        return ActivityManage.has(ProjectDetailActivity.class.getName());
    }


    public static boolean isCompanyLiveShowing() {
        return ActivityManage.has(CompanyLiveActivity.class.getName());
    }

    /**
     * Every value here goes through getAsString in sendEvent. networkType is "4G" for any state
     * that is not Wi-Fi, and networkMac is always sent empty.
     */
    public static JsonObject buildCommonParams() {
        JsonObject common = new JsonObject();
        common.addProperty("companyId", UserAccout.getCompanyId());
        common.addProperty("userToken", UserAccout.getToken());

        common.addProperty("productFlag", getProductFlag());
        common.addProperty("terminalType", "app");
        common.addProperty("userOs", "Android");
        common.addProperty("userOsVersion", Build.VERSION.RELEASE);
        common.addProperty("equipmentBrand", Build.BRAND);
        common.addProperty("equipmentId", Build.ID);
        common.addProperty("equipmentModel", Build.MODEL);

        common.addProperty("networkType", NetworkUtils.isWifiConnected(MainApplication.getInstance()) ? "wifi" : "4G");
        common.addProperty("networkProvider", DeviceInfoUtil.getSimOperatorName());
        common.addProperty("networkMac", "");
        common.addProperty("appVersion", DeviceInfoUtil.getVersionName(MainApplication.getInstance()));

        return common;
    }

    /**
     * 根据当前打开的课程详情、项目详情、卡片和音视频界面得出来源类型
     */
    public static int getDetailSourceType() {
        // In each condition && binds tighter than ||, so the test is (Card and Video both open) or
        // CardAudio not open. Example: course detail open, not a task course, no CardAudio gives
        // 4; CardAudio open without both Card and Video gives 3. Project detail gives 2 or 1 by
        // the same test, and neither gives 5.
        int type = 5;

        if (isCourseDetailShowing()) {
            if (CourseDetailActivity.isTaskCourse) {
                type = 6;
            } else if (ActivityManage.has(CardActivity.class.getName())
                    && ActivityManage.has(VideoActivity.class.getName())
                    || !ActivityManage.has(CardAudioActivity.class.getName())) {
                type = 4;
            } else {
                type = 3;
            }
        } else if (isProjectDetailShowing()) {
            if (ActivityManage.has(CardActivity.class.getName())
                    && ActivityManage.has(VideoActivity.class.getName())
                    || !ActivityManage.has(CardAudioActivity.class.getName())) {
                type = 2;
            } else {
                type = 1;
            }
        } else {
            type = 5;
        }
        return type;
    }

    /**
     * Project detail 1, training group main 3, otherwise 2. sendPending relies on these codes.
     */
    public static int getGroupSourceType() {
        int type;
        if (isProjectDetailShowing()) {
            type = 1;
        } else if (ActivityManage.has(TrainingGroupMainActivity.class.getName())) {
            type = 3;
        } else {
            type = 2;
        }
        return type;
    }

    public static int getMsgSourceType(){
        if (ActivityManage.has(MsgListAct.class.getName())) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Checked in order, first match wins: project detail 1, training group list 2, company live 3,
     * message list 5, otherwise 4.
     */
    public static int getLiveSourceType() {
        int type;
        if (isProjectDetailShowing()) {
            type = 1;
        } else if (ActivityManage.has(TrainingGroupListActivity.class.getName())) {
            type = 2;
        } else if (isCompanyLiveShowing()) {
            type = 3;
        } else if (ActivityManage.has(MsgListAct.class.getName())) {
            type =  5;
        } else {
            type = 4;
        }

        return type;
    }

    /**
     * 1（项目列表进入） 3(消息列表进入)，其他情况保留上一次的值
     *
     * @return
     */
    public static int resolveProjectLevel() {
        // Because projectScene is static, when neither list is open the previous result is
        // returned again, which is 0 before any match.
        if (ActivityManage.has(ProjectListActivity.class.getName())) {
            projectScene = 1;

        } else if (ActivityManage.has(MsgListAct.class.getName())) {
            projectScene = 3;
        }

        return projectScene;
    }

    public static int getSceneCode() {
        return sceneCode;
    }

    /**
     * Unknown labels give 0. A null chatType throws NullPointerException, because a Java switch on
     * a null String does so.
     */
    public static void setBusinessType(String chatType) {
        switch (chatType) {
            case "燃气":
                businessType = 1;
                break;
            case "HR":
                businessType = 2;
                break;
            case "其他":
                businessType = 9;
                break;
            default:
                businessType = 0;
                break;
        }
    }

    /**
     * Non-project: training list 1, otherwise 2. Project: project detail 1, message list 4,
     * training list 2, otherwise 3.
     */
    public static int getTrainingSourceType(boolean isProject) {
        int type;
        if (!isProject) {
            if (ActivityManage.has(TrainingListActivity.class.getName())) {
                type = 1;
            } else {
                type = 2;
            }
        } else {
            if (isProjectDetailShowing()) {
                type = 1;
            } else if (ActivityManage.has(MsgListAct.class.getName())) {
                type = 4;
            } else if (ActivityManage.has(TrainingListActivity.class.getName())) {
                type = 2;
            } else {
                type = 3;
            }
        }

        return type;
    }

    /**
     * Package checks run in order and the first true one wins. "cb" is returned when none match.
     */
    public static String getProductFlag() {
        if (MainApplication.getInstance().isNbxyPackage()) {
            return "nbxy";
        }

        if (MainApplication.getInstance().isScydPackage()) {
            return "hrrq";
        }

        if (MainApplication.getInstance().isZjgdxyPackage()) {
            return "zjgdjt";
        }

        return "cb";
    }

    /**
     * Common fields are percent-encoded by hand and appended after "?" using the string form of
     * RequestParams. A null or empty extra omits extParam. eventCode itself is not escaped.
     */
    public static void sendEvent(String eventCode, String extra) {
        RequestParams params = new RequestParams();

        JsonObject common = buildCommonParams();

        Set<String> keys = common.keySet();

        for (String key : keys) {
            // "%" is replaced first so that escapes added later are not encoded again. For
            // example, "a b%" becomes "a b%25" and then "a%20b%25"; doing the space first would
            // give "a%2520b".
            String value = common.get(key).getAsString();

            // 手动转义 URL 中的特殊字符，"%" 需要最先处理
            value = value.replace("%", "%25")
                    .replace(" ", "%20")
                    .replace("+", "%2B")
                    .replace("/", "%2F")
                    .replace("?", "%3F")
                    .replace("#", "%23")
                    .replace("&", "%26")
                    .replace("=", "%3D");

            params.put(key, value);
        }

        params.put("eventCode", eventCode);

        if (!TextUtils.isEmpty(extra)) {
            // Only quotes and braces in the JSON are escaped. Other characters in the extra text
            // pass through as they are.
            extra = extra.replace("\"", "%22")
                    .replace("{", "%7b")
                    .replace("}", "%7d");

            params.put("extParam", extra);
        }

        Utils.logE("eventCode:" + eventCode + "  ext_param:" + extra);

        String point = Constant.POINT + "?" + params;
        // showToast is left false, so a failed request shows nothing, and ToastRequest ignores
        // successful responses.
        ToastRequest request = new ToastRequest(point, null);
        HttpManager.getInstance().get(request);
    }
}
