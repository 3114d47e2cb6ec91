/*
 * Fetches one live room's detail by room id and maps the reply into a LiveBean. url() puts roomId
 * in the room query parameter. Once Utils.validationStatusCode accepts the body, onSuccess turns
 * the anti-cheat clock points into intervals and copies the room, teacher and optional sign
 * fields. It then passes the bean to onLiveDetailLoaded. Most room fields fall back to opt
 * defaults (0, empty string, false), but data, data.room and room.teacher are required. Their
 * absence, like any other exception, ends in onGetfaild with a generic message, and transport
 * failures reach onGetfaild through onFaliled.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.LiveBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LiveDetailRequest extends BaseCallback {

    /**
     * Public field read by url() when the request is built; it is concatenated into the query
     * string without encoding.
     */
    public String roomId;

    public LiveDetailRequest(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        return Constant.URL_LIVE_DETAIL + "?room=" + roomId;
    }

    @Override
    public void onSuccess(String body) {
        super.onSuccess(body);

        try {
            JSONObject jsonObject = new JSONObject(body);
            String message = Utils.getMsg(jsonObject);
            if (Utils.validationStatusCode(jsonObject)) {

                LiveBean liveBean = new LiveBean();
                // optJSONArray yields null when the key is absent or not an array, so the loop
                // below is skipped and no checkpoint is added.
                JSONArray jsonArray = jsonObject.getJSONObject("data").optJSONArray("anti_cheat_clock_points");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Converts absolute clock points into gaps from the previous point, starting
                    // from 0. For [60, 180, 180, 300], the loop adds 60, 120 and 120, skipping the
                    // zero gap. A point lower than the previous one is skipped too, but lastPoint
                    // still moves to it, so [100, 50, 200] adds 100 and 150.
                    int lastPoint = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getInt(i) - lastPoint > 0)
                            liveBean.checkPoint.add(jsonArray.getInt(i) - lastPoint);
                        lastPoint = jsonArray.getInt(i);
                    }
                }
                // Logs the computed intervals through LogUtils at error level under the tag TAG.
                LogUtils.e("TAG", liveBean.checkPoint.toString());

                // Any positive drag_progress_enable allows dragging the playback progress. An
                // absent key reads as 0, which means dragging is not allowed.
                liveBean.backPlayCanMove = jsonObject.getJSONObject("data").optInt("drag_progress_enable") > 0;
                JSONObject jsonObjectRoom = jsonObject.getJSONObject("data").getJSONObject("room");
                liveBean.liveId = jsonObjectRoom.optString("id");//直播ID
                liveBean.userId = jsonObjectRoom.optString("user");//主播用户id
                // The company does not come from the reply; it is taken from the locally stored
                // user account.
                liveBean.company = UserAccout.getUserCompanyShortName();//直播公司
                // getJSONObject makes the teacher object mandatory, while each field inside it
                // falls back to an empty string.
                liveBean.teacher_id = jsonObjectRoom.getJSONObject("teacher").optString("teacher_id");//老师id
                liveBean.teacherName = jsonObjectRoom.getJSONObject("teacher").optString("name");//讲师名字
                liveBean.teacherHead = jsonObjectRoom.getJSONObject("teacher").optString("avatar");//老师头像
                liveBean.teacherHead_thumb = jsonObjectRoom.getJSONObject("teacher").optString("avatar_thumb");//老师头像_thumb
                liveBean.introduce = jsonObjectRoom.getJSONObject("teacher").optString("introduce");//老师简介
                liveBean.type = jsonObjectRoom.optInt("type");//直播类型
                liveBean.audit_status = jsonObjectRoom.optInt("audit_status");//审查状态
                // Flags such as online, _starting, can_link and _need_to_buy are true only when
                // the value is exactly 1. has_tape and is_teacher accept any positive value.
                liveBean.online = jsonObjectRoom.optInt("online") == 1;//是否在线
                liveBean.close_type = jsonObjectRoom.optInt("close_type");//关闭类型
                liveBean.title = jsonObjectRoom.optString("title");//标题
                liveBean.price = jsonObjectRoom.optInt("price");//价格
                liveBean.start_time = jsonObjectRoom.optString("start_time");//开始时间
                liveBean.end_time = jsonObjectRoom.optString("end_time");//结束时间
                liveBean.cover = jsonObjectRoom.optString("cover");//封面
                liveBean.cover_thumb = jsonObjectRoom.optString("cover_thumb");//封面_thumb
                liveBean.desc = jsonObjectRoom.optString("desc");//描述
                liveBean.like_count = jsonObjectRoom.optInt("like_count");//点赞数
                liveBean.watch_count = jsonObjectRoom.optInt("watch_count");//观看数
                liveBean.chat_room = jsonObjectRoom.optString("chat_room");//im房间号
                liveBean._label = jsonObjectRoom.optString("_label");//直播标签
                liveBean._starting = jsonObjectRoom.optInt("_starting") == 1;//是否即将开始
                liveBean.canLinkMic = jsonObjectRoom.optInt("can_link") == 1;//是否允许连麦
                liveBean.needBuy = jsonObjectRoom.optInt("_need_to_buy") == 1;//是否需要购买
                liveBean.pushPlatform = jsonObjectRoom.optInt("push_platform");//直播平台
                // Both delay values default to 0 when the keys are missing, since optInt returns 0
                // for an absent key.
                liveBean.pushStartDelayTime = jsonObjectRoom.optInt("_push_start_delay_time");//开播倒计时
                liveBean.master_enter_delay = jsonObjectRoom.optInt("_live_countdown_yes");//老师到达时间
                liveBean.max_person = jsonObjectRoom.optInt("person");//最大可接受人数
                liveBean.has_tape = jsonObjectRoom.optInt("has_tape") > 0;//是否有录播
                liveBean.status = jsonObjectRoom.optInt("_status");//直播状态
                liveBean.watch_user_count = jsonObjectRoom.optInt("watch_user_count");//在线人数
                liveBean.is_teacher = jsonObjectRoom.optInt("is_teacher") > 0;//是否是老师
                liveBean.explain = jsonObjectRoom.optString("explain");//提示
                liveBean.total_gifts = jsonObjectRoom.optInt("total_gifts");//总礼物数
                liveBean.format_range_time = jsonObjectRoom.optString("format_range_time");//直播时间
                liveBean.live_address = jsonObjectRoom.optString("address");//直播地址
                // The sign block is optional. When the key exists, it must be a JSON object,
                // otherwise getJSONObject throws into the catch and no bean is delivered.
                if (jsonObjectRoom.has("sign")) {
                    liveBean.sign_enable = jsonObjectRoom.getJSONObject("sign").optInt("enable");
                    liveBean.sign_status = jsonObjectRoom.getJSONObject("sign").optInt("status");
                    liveBean.sign_address = jsonObjectRoom.getJSONObject("sign").optString("address");
                    liveBean.sign_time = jsonObjectRoom.getJSONObject("sign").optString("sign_time");
                    liveBean.sign_desc = jsonObjectRoom.getJSONObject("sign").optString("desc");
                }

                onLiveDetailLoaded(liveBean);
            } else onGetfaild(message);
        } catch (Exception e) {
            // Catches any Exception, so a missing required object ends here with the generic
            // resource message and a Bugly report. onLiveDetailLoaded never receives a partially
            // filled bean from this path.
            e.printStackTrace();
            onGetfaild(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    public abstract void onLiveDetailLoaded(LiveBean liveBean);

    public abstract void onGetfaild(String msg);

    @Override
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        // Transport errors pass the ErrorCode message to the same callback that parse failures
        // use.
        onGetfaild(errorCode.msg);
    }
}
