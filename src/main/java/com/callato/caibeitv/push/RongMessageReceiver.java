/*
 * Routes each incoming Rong IM message by the class of its content. Some kinds go to the live
 * chat, link-mic, micro-class or training-group managers, some are posted on EventBus, and some
 * become toasts, popups or a notification; the UI work is posted to the HttpManager handler. Most
 * recognised branches return true at once. Recall messages, force-submit control messages, failed
 * control messages and unrecognised content reach the local delete at the end and return false.
 * The check-point throttle state lives in this receiver instance, so throttling only spans
 * messages delivered to the same instance.
 */
package com.callato.caibeitv.push;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callato.caibeitv.database.model.MessageListBean;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.entity.EventCheckPoint;
import com.callato.caibeitv.entity.EventForceSubmitBean;
import com.callato.caibeitv.entity.IbeaconBean;
import com.callato.caibeitv.entity.MessageBean;
import com.callato.caibeitv.entity.ReceivePushEvent;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CheckPointConfirmRequest;
import com.callato.caibeitv.fragment.MessageFragment;
import com.callato.caibeitv.fragment.UserOneFragment;
import com.callato.caibeitv.ui.view.popup.RcResponse;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;
import com.callato.caibeitv.utils.live.IMChatRoomMgr;
import com.callato.caibeitv.utils.live.LinkMicMgr;
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr;
import com.callato.caibeitv.utils.traininggroup.TGChartMgr;

import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 融云消息接收接口。
 */
public class RongMessageReceiver implements RongIMClient.OnReceiveMessageListener {

    //记录上次打卡抽查的时间，用于限制打卡抽查时间间隔
    private long lastCheckPointTime = 0;

    //打卡抽查时间间隔（秒）
    private int checkPointIntervalSeconds = 0;

    /**
     * Returns the first stored conversation row whose from_id matches and whose user_id is the
     * current user, or null when none exists.
     */
    public static MessageListBean findMessageListByFromId(String fromId) {
        // The query matches both columns, so a row with the same from_id that belongs to another
        // user is never returned; when several rows match, only the first element of the list is
        // used.
        List<MessageListBean> messageListBeen = DatabaseHelper.queryWhereEqualsAnd(MessageListBean.class,
                "from_id", fromId, "user_id", UserAccout.getUserId());
        if (messageListBeen.size() > 0) {
            return messageListBeen.get(0);
        }
        return null;
    }

    @Override
    public boolean onReceived(Message message, int i) {

        // The whole message is serialised with Gson on every receive, only to build this log line.
        Utils.logE("RongIMClient-onReceived:" + new Gson().toJson(message));

        //判断消息是否为自定义消息类型
        if (message.getContent() instanceof InternalMessage) {

            InternalMessage internalMessage = (InternalMessage) message.getContent();

            // The popup is shown through the handler's post, so the UI call runs on the thread
            // that owns that handler rather than on the IM receive thread.
            HttpManager.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    // The fields are joined with nothing between them, e.g. bonusPoints "+5",
                    // title "Done", taskName "Quiz" give "+5Done（Quiz）"; by Java string
                    // concatenation a null field appears as the text "null".
                    String content = internalMessage.bonusPoints + internalMessage.title + "（" + internalMessage.taskName + "）";
                    String link = internalMessage.link;
                    RcResponse.getInstance().show(content, link);
                }
            });
            // Returning here skips the local delete at the end of the method, so popup messages
            // stay in local storage.
            return true;
        }
        // 判断消息是否是自定义消息类型
        else if (message.getContent() instanceof IBeaconMessage) {

            IBeaconMessage iBeaconMessage = (IBeaconMessage) message.getContent();

            IbeaconBean beacon = new IbeaconBean();
            beacon.setLive_id(iBeaconMessage.live_id);
            beacon.setStart_time(iBeaconMessage.start_time);
            // The message's uuids field is copied into the bean's uuid; live_id and start_time are
            // copied unchanged.
            beacon.setUuid(iBeaconMessage.uuids);
            LogUtils.e("@@@","@@::"+beacon.toString());
            //直接调用EventBus告知页面刷新通知
            EventBus.getDefault().post(beacon);
            return true;

        } else if (message.getContent() instanceof PopupMessage) { // 判断消息是否是弹窗消息
            // An unparseable type or content is swallowed by the catch, and the message is still
            // reported as handled.
            final PopupMessage popup = (PopupMessage) message.getContent();
            HttpManager.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Only type 1 is acted on: its content must be JSON carrying show_string,
                        // and the user page is then flagged to refresh. Other numeric types are
                        // parsed and ignored.
                        int type = Integer.parseInt(popup.type);
                        if (type == 1) {
                            JSONObject json = JSON.parseObject(popup.content);
                            ToastUtils.showCreditToast(json.getString("show_string"));
                            UserOneFragment.setNeedRefresh(true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        } else if (message.getContent() instanceof RongCustomMessage) {
            // The refresh flag is set before the cast and the company check, so it is raised even
            // when the push is filtered out or the check throws.
            MessageFragment.needRefresh = true;
            try {
                final RongCustomMessage cMessage = (RongCustomMessage) message.getContent();
                // Personal accounts get every custom push. Company accounts only get pushes whose
                // company_id matches, ignoring case.
                if (!UserAccout.isCompany() || UserAccout.getCompanyId().equalsIgnoreCase(cMessage.company_id))
                    EventBus.getDefault().post(new ReceivePushEvent(message));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (message.getContent() instanceof PushNotificationMessage) {

            LogUtils.e("TAG", "收到唤醒消息");

            PushNotificationMessage pushNotificationMessage = (PushNotificationMessage)message.getContent();
            // Unlike the toast branches, the notification is shown directly on the receiving
            // thread, built from the content field alone.
            PushNotifier.showNotification(pushNotificationMessage.content);

            return true;

        } else if (message.getContent() instanceof TipsMessage) {

            final TipsMessage tips = (TipsMessage) message.getContent();

            HttpManager.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A non-numeric type throws here, and the catch drops the toast.
                        int type = Integer.parseInt(tips.type);
                        ToastUtils.showScoreToast(type, tips.content, tips.bonuspoints);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return true;

        } else if (message.getContent() instanceof ChatRoomMessage) { // 判断消息是否是自定义消息类型
            ChatRoomMessage chatRoomMessage = (ChatRoomMessage) message.getContent();

            //传递给对应的处理者
            IMChatRoomMgr.getInstance().parseIMMessage(chatRoomMessage);

            //交给连麦管理者
            LinkMicMgr.getInstance().parseIMMessage(chatRoomMessage);
            return true;

        } else if (message.getContent() instanceof MicroClassMessage
                || message.getContent() instanceof MicroClassChartMessage) {

            // The whole Message is passed on, not just its content, so the manager can tell the
            // two content classes apart itself.
            MicroClassChatMgr.get().parseIMMessage(message);

            return true;
        } else if (message.getContent() instanceof TGChartMessage
                || message.getContent() instanceof TrainingGroupMessage
                || message.getContent() instanceof UpdateStatuMessage) {
            // 讨论组相关消息
            TGChartMgr.get().parseIMMessage(message);

            return true;

        } else if (message.getContent() instanceof RemindMessage) {
            LogUtils.e("TAG", "收到提醒消息");
            try {
                RemindMessage remindMessage = (RemindMessage) message.getContent();
                MessageBean messageBean = remindMessage.messageBean;
                // Unlike the custom push branch, this check applies to every account, so a null
                // company id on either side ends up in the catch and nothing is posted.
                if (UserAccout.getCompanyId().equalsIgnoreCase(messageBean.company_id))
                    EventBus.getDefault().post(messageBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;

        } else if (message.getContent() instanceof ControlMessage) {
            LogUtils.e("TAG", "控制指令消息");
            //控制指令消息
            try {
                ControlMessage controlMessage = (ControlMessage) message.getContent();
                
                //1:强制交卷 2:打卡抽查
                if("1".equals(controlMessage.type)){
                    EventForceSubmitBean eventForceSubmitBean = new EventForceSubmitBean();
                    JSONObject json = JSON.parseObject(controlMessage.content);

                    // A missing "users" array throws inside the try and drops the force-submit
                    // command without posting anything.
                    List<String> users = json.getJSONArray("users").toJavaList(String.class);
                    // The event is posted only if the current user id is in the list. After this
                    // branch no return follows, so a force-submit message still reaches the local
                    // delete and returns false.
                    if(users.contains(UserAccout.getUserId())){
                        eventForceSubmitBean.examid = json.getString("exam");
                        EventBus.getDefault().post(eventForceSubmitBean);
                        LogUtils.e("TAG", "成功收到强制交卷指令"+eventForceSubmitBean.examid);
                    }
                }else if("2".equals(controlMessage.type)){
                    EventCheckPoint event = new EventCheckPoint();
                    JSONObject json = JSON.parseObject(controlMessage.content);

                    event.company = json.getString("company");
                    event.target_type = json.getString("target_type");
                    // getInteger yields an Integer that is null when the key is absent; the
                    // assignment to the int interval below is where that would fail.
                    event.delay_time = json.getInteger("delay_time");
                    event.sub_target = json.getString("sub_target");
                    event.target = json.getString("target");
                    event.id = json.getString("id");

                    //设置了限制时间，并且时间间隔小于限制时间时
                    if(checkPointIntervalSeconds != 0 && (System.currentTimeMillis() - lastCheckPointTime) / 1000 < checkPointIntervalSeconds){
                        LogUtils.e("TAG", "成功收到打卡抽查指令 间隔时间过短 不打卡");
                        return true;
                    }

                    // This comparison is case-sensitive, unlike the other company checks. It only
                    // gates the post; the subscriber check and the timer update below run for any
                    // company.
                    if (UserAccout.getCompanyId().equals(event.company)) {
                        EventBus.getDefault().post(event);
                    }

                    // 用户没在上课或者学习
                    if (!EventBus.getDefault().hasSubscriberForEvent(EventCheckPoint.class)) {
                        // With no EventCheckPoint subscriber registered at this moment, the
                        // receiver itself posts a confirmation for the event id with the arguments
                        // false and 1.
                        CheckPointConfirmRequest request = new CheckPointConfirmRequest(event.id, false, 1);
                        HttpManager.getInstance().post(request);
                         LogUtils.e("TAG", "不在学习界面");
                    }

                    LogUtils.e("TAG", "成功收到打卡抽查指令"+event.toString());

                    // The interval for the next check comes from this message's delay_time. A
                    // missing delay_time would unbox null and throw before the time is recorded.
                    checkPointIntervalSeconds = event.delay_time;

                    // The window restarts from this message, whether or not the event was posted,
                    // so the next check-point is measured against this one using this message's
                    // delay.
                    lastCheckPointTime = System.currentTimeMillis();
                    return true;
                }

            } catch (Exception e) {
                // An exception in either control branch ends here and falls through to the local
                // delete, returning false.
                e.printStackTrace();
            }
            // 其余控制指令继续往下，删除该消息
        }else if(message.getContent() instanceof RecallMessage){
            // Recall messages go to both the micro-class and the training-group managers, and are
            // then deleted locally like unhandled content.
            MicroClassChatMgr.get().parseIMMessage(message);
            TGChartMgr.get().parseIMMessage(message);
        }
        
        //从本地删除该消息
        RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

        // False is returned for every path that reaches the delete: unrecognised content, recall
        // messages, force-submit commands and failed control messages.
        return false;
    }

    
}
