package com.callato.caibeitv.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.MicroClassActivity;
import com.callato.caibeitv.entity.IMessage;
import com.callato.caibeitv.entity.MCMessage;
import com.callato.caibeitv.entity.MCUser;
import com.callato.caibeitv.entity.MicroClassBean;
import com.callato.caibeitv.extra.commons.MessageImageLoader;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.messages.MessageList;
import com.callato.caibeitv.messages.MsgListAdapter;
import com.callato.caibeitv.push.MicroClassChartMessage;
import com.callato.caibeitv.push.RecallMessage;
import com.callato.caibeitv.ui.view.ChatView;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.ui.view.dialog.LiveQuestionDialog;
import com.callato.caibeitv.utils.IMConstant;
import com.callato.caibeitv.utils.InputTools;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr;
import com.zyyoona7.lib.EasyPopup;

import com.bumptech.glide.Glide;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description:微课堂聊天
 */
public class MicroClassCommentFragment extends BaseFragment implements ChatView.SizeChangedListener, ChatView.KeyboardChangedListener, MicroClassChatMgr.IMMicroClassListener {
    /**
     * Page size constant; the history requests below never pass it, paging is driven by the last
     * loaded rong_msg_id instead.
     */
    private static final int PAGE_SIZE = 100;
    private static final String ARG_MICRO_CLASS_BEAN = "microClassbean";
    /**
     * Fixed sender id handed to the adapter; it is the constant "0", not the user's id.
     */
    protected final String chatId = "0";
    protected Dialog dialog;
    MicroClassActivity microClassActivity;
    boolean noMoreHistory;
    MsgListAdapter<MCMessage> msgAdapter;
    MessageList messageList;
    private MessageImageLoader imageLoader;
    private ChatView chatView;
    private TextView questionButton;
    private TextView unreadMsgText;
    private TextView totalCountText;
    private EditText inputEditText;
    private TextView sendButton;
    private ImageView moreButton;
    private ImageView backButton;
    private ImageView sideBackButton;
    private ImageView recallButton;
    private LiveQuestionDialog questionDialog;
    private MicroClassBean microClass;
    private int unreadCount = 0;
    private boolean pendingSendOut;
    /**
     * Messages the user pushed to the main screen, keyed by rong_msg_id, until markSendOutSuccess
     * confirms them and removes the entry.
     */
    private Map<String, MCMessage> pendingMessages = new HashMap<>();
    private boolean isTeacher;
    private EasyPopup popupWindow;
    private View selectedMessageView;

    /**
     * Builds the adapter and its listeners. It must run after onViewCreated has found messageList,
     * recallButton and popupWindow, because the listeners use them.
     */
    private void initAdapter() {
        imageLoader = new MessageImageLoader() {
            @Override
            public void loadAvatar(ImageView imageView, String url) {
                Glide.with(MicroClassCommentFragment.this)
                        .load(url)
                        .asBitmap()
                        .placeholder(R.mipmap.ic_teacher_head)
                        .into(imageView);
            }

            @Override
            public void loadImage(ImageView imageView, String url) {
                Glide.with(MicroClassCommentFragment.this)
                        .load(url)
                        .fitCenter()
                        .placeholder(R.mipmap.bg_card_img)
                        .override(400, Integer.MIN_VALUE)
                        .into(imageView);
            }
        };

        msgAdapter = new MsgListAdapter<>(chatId, imageLoader);
        msgAdapter.setIsTeacher(isTeacher);
        msgAdapter.setMsgLongClickListener(new MsgListAdapter.OnMsgLongClickListener<MCMessage>() {
            @Override
            public void onMessageLongClick(View view, final MCMessage message) {
                // Kept so the popup's dismiss listener can clear the selected state of this row
                // later.
                selectedMessageView = view;
                popupWindow.showAtAnchorView(view, 1, 0);
                // The recall button's listener is replaced on every long press, so a tap always
                // acts on the last pressed message.
                recallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only messages that have a rong_msg_id can be recalled; a local message
                        // that was never acknowledged has none.
                        if (!TextUtils.isEmpty(message.rong_msg_id)) {
                            MicroClassChatMgr.get().sendRecallMessage(microClass.discuss_im_group, message.rong_msg_id);
                        } else {
                            ToastUtils.showToast("撤回失败");
                        }

                        popupWindow.dismiss();
                    }
                });
            }
        });
        msgAdapter.setMsgStatusViewClickListener(new MsgListAdapter.OnMsgStatusViewClickListener<MCMessage>() {
            @Override
            public void onStatusViewClick(final MCMessage message) {
                DialogUtils.showMessageWithListener(getActivity(), "确定重新发送?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resends the same MCMessage object, so the send callback updates the
                        // existing row and no new row is added.
                        MicroClassChatMgr.get().sendChartMessage(message, microClass.discuss_im_group, isTeacher);
                    }
                });
            }
        });

        msgAdapter.setOnLoadMoreListener(new MsgListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page, int total) {
                if (noMoreHistory) {
                    return;
                }
                // The list is newest-first, so the last item is the oldest; its id is the cursor
                // for the next older page. "0" asks for the latest page.
                if (msgAdapter.getItemCount() > 0) {
                    requestHistory(msgAdapter.getMessageList().get(msgAdapter.getItemCount() - 1).rong_msg_id, page);
                } else {
                    requestHistory("0", page);
                }
            }
        });

        msgAdapter.setSendOutClickListener(new MsgListAdapter.OnSendOutClickListener<MCMessage>() {
            @Override
            public void onSendOutClick(final MCMessage message) {
                // Status 3 is treated as a finished class; sending to the wall and asking
                // questions are both blocked then.
                if (microClass._status == 3) {
                    ToastUtils.showSingleLongToast("讲堂已结束，已无法再上墙！");
                    return;
                }
                DialogUtils.showConfirmDialog(getActivity(), "确定发送到直播主屏?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        microClassActivity.sendOut(message.getText(), message.rong_msg_id, microClass.discuss_im_group, message.getFromUser().getDisplayName(), message.getFromUser().getAvatarFilePath());
                        // Stored after sendOut is called, so the confirmation in
                        // markSendOutSuccess can find the message by the same id.
                        pendingMessages.put(message.rong_msg_id, message);
                    }
                });
            }
        });

        messageList.setAdapter(msgAdapter);
        messageList.setBottomListener(new MessageList.OnBottomListener() {
            @Override
            public void onBottom() {
                hideUnreadNotice();
            }
        });
        scrollToLatest();
    }

    private void postDelayedNoop() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);
    }

    /**
     * Position 0 holds the newest message because the layout shows items newest-first.
     */
    final void scrollToLatest() {
        msgAdapter.getLayoutManager().scrollToPosition(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        microClass = (MicroClassBean) getArguments().getSerializable(ARG_MICRO_CLASS_BEAN);

        if (getActivity() instanceof MicroClassActivity) {
            microClassActivity = (MicroClassActivity) getActivity();
        }

        // Throws if the bean has no teacher_user_id. UserAccout.getUserId() must not be null here.
        isTeacher = UserAccout.getUserId().equals(microClass.teacher_user_id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_micro_class_comment, container, false/* not attach to parent */);
    }

    @Override
    public void onGetLiveUserCount(int total) {
        if (total != -1) {
            totalCountText.setText(total + "人在线");
        }
    }

    @Override
    public void onJoinGroupCallback(int code, String msg, String groupName) {

    }

    @Override
    public void onReceiveMsg(final Message msg) {
        // Handling waits 500 ms, which is the same delay used for appending history.
        messageList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only chat messages for this class's discuss group are shown; messages for other
                // targets are ignored.
                if (msg.getContent() instanceof MicroClassChartMessage && msg.getTargetId().equals(microClass.discuss_im_group)) {
                    LinearLayoutManager manager = (LinearLayoutManager) msgAdapter.getLayoutManager();
                    int firstVisiblePosition = manager.findFirstVisibleItemPosition();
                    LogUtils.d("chat_debug", "firstPosition = " + firstVisiblePosition);
                    MCMessage message = ((MicroClassChartMessage) msg.getContent()).microClassChartBean;

                    if (msg.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                        message.type = IMessage.MessageType.RECEIVE_TEXT;
                    }

                    UserInfo userInfo = msg.getContent().getUserInfo();
                    message.setUserInfo(new MCUser(userInfo.getUserId(), userInfo.getName(), userInfo.getPortraitUri().toString()));
                    message.rong_msg_id = msg.getUId();
                    message.setSendDate(msg.getSentTime());
                    // If the newest item is visible, the list follows new messages. Otherwise the
                    // message is added without scrolling and counted as unread, so 3 such messages
                    // show "3条新消息".
                    if (firstVisiblePosition == 0) {
                        msgAdapter.addToStart(message, true);
                    } else {
                        unreadCount++;
                        unreadMsgText.setVisibility(View.VISIBLE);
                        unreadMsgText.setText(unreadCount + "条新消息");

                        msgAdapter.addToStart(message, false);
                    }
                    microClassActivity.sendCommentMsg(message);
                } else if (msg.getContent() instanceof RecallMessage && msg.getTargetId().equals(microClass.discuss_im_group)) {
                    final RecallMessage recallMessage = (RecallMessage) msg.getContent();

                    // 构造一个提示消息
                    UserInfo userInfo = msg.getContent().getUserInfo();
                    // The recalled message keeps its row: the row's content is replaced by an
                    // event notice, and the activity's comment copy is removed.
                    MCMessage message = new MCMessage(userInfo.getName() + " 撤回了一条消息", IMessage.MessageType.EVENT);
                    message.setMessageStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                    message.rong_msg_id = msg.getUId();
                    List<MCMessage> messages = msgAdapter.getMessageList();
                    for (int i = 0; i < messages.size(); i++) {
                        MCMessage mcMessage = messages.get(i);
                        // contentEquals on a null msgUid would throw. Rows without a rong_msg_id
                        // are skipped.
                        if (mcMessage.rong_msg_id != null && mcMessage.rong_msg_id.contentEquals(recallMessage.msgUid)) {
                            msgAdapter.updateMessage(mcMessage.getMsgId(), message);
                            microClassActivity.removeCommentMsg(mcMessage.rong_msg_id);
                            break;
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onSendMsgCallback(int code, int messageId, Message msg) {
        if (msg.getContent() instanceof MicroClassChartMessage) {
            MCMessage message = ((MicroClassChartMessage) msg.getContent()).microClassChartBean;

            if (msg.getMessageDirection() == Message.MessageDirection.SEND) {
                message.type = IMessage.MessageType.SEND_TEXT;
            }

            if (code == 0) {
                message.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
            } else if (code == -1) {
                message.setMessageStatus(IMessage.MessageStatus.SEND_FAILED);
            }
            UserInfo userInfo = msg.getContent().getUserInfo();
            message.setUserInfo(new MCUser(userInfo.getUserId(), userInfo.getName(), userInfo.getPortraitUri().toString()));
            message.rong_msg_id = msg.getUId();
            message.setSendDate(msg.getSentTime());
            // Updates the local row that sendMessage added, instead of adding a second one.
            msgAdapter.updateMessage(message);
            microClassActivity.sendCommentMsg(message);
        } else if (msg.getContent() instanceof RecallMessage) {
            final RecallMessage recallMessage = (RecallMessage) msg.getContent();

            // 构造一个提示消息
            MCMessage message = new MCMessage("你撤回了一条消息", IMessage.MessageType.EVENT);
            message.setMessageStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
            message.rong_msg_id = msg.getUId();
            List<MCMessage> messages = msgAdapter.getMessageList();
            for (int i = 0; i < messages.size(); i++) {
                MCMessage mcMessage = messages.get(i);
                if (mcMessage.rong_msg_id != null && mcMessage.rong_msg_id.contentEquals(recallMessage.msgUid)) {
                    msgAdapter.updateMessage(mcMessage.getMsgId(), message);
                    microClassActivity.removeCommentMsg(mcMessage.rong_msg_id);
                    break;
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The stat category and label are read back in reportStatistics.
        setStatInfo("13000000", "lecturehall_discussion");

        chatView = (ChatView) view.findViewById(R.id.view_chat);
        moreButton = (ImageView) view.findViewById(R.id.img_more);
        backButton = (ImageView) view.findViewById(R.id.img_back);
        totalCountText = (TextView) view.findViewById(R.id.txt_total);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (microClassActivity != null) {
                    microClassActivity.close();
                }
            }
        });
        sideBackButton = (ImageView) view.findViewById(R.id.img_side_back);
        sideBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (microClassActivity != null) {
                    microClassActivity.close();
                }
            }
        });

        messageList = (MessageList) view.findViewById(R.id.msg_list);
        messageList.setHasFixedSize(true);
        messageList.setListDownListener(new MessageList.OnListDownListener() {
            @Override
            public void onDown() {
                InputTools.HideKeyboard(inputEditText);
            }
        });
        unreadMsgText = (TextView) view.findViewById(R.id.txt_un_read_msg);
        unreadMsgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToLatest();
                hideUnreadNotice();
            }
        });

        questionButton = (TextView) view.findViewById(R.id.txt_question);
        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionDialog.show();
            }
        });

        inputEditText = (EditText) view.findViewById(R.id.edit_input);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String localData = inputEditText.getText().toString().trim();
                if (localData.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendButton = (TextView) view.findViewById(R.id.txt_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(inputEditText.getText().toString().trim(), false, false);
                inputEditText.setText("");
            }
        });

        chatView.setOnSizeChangedListener(this);
        chatView.setKeyboardChangedListener(this);
        // The join and listener registration happen before initAdapter. An incoming message before
        // the 500 ms delay ends still finds the adapter ready.
        MicroClassChatMgr.get().joinChatRoom(microClass.discuss_im_group);
        MicroClassChatMgr.get().setChartMessageListener(this);
        initAdapter();
        questionDialog = new LiveQuestionDialog(getActivity());
        questionDialog.setListener(new LiveQuestionDialog.QuestionSubmitListener() {
            @Override
            public void onQuestionSubmit(String content) {
                sendMessage(content, true, false);
                questionDialog.clearInput();
                questionDialog.dismiss();

                HashMap<String, String> map = new HashMap<>();
                map.put("micro_class_id", microClass.id);
                map.put("content", content);
                EventStatistics.getSingleton().logEventWithParams("13000000", "lecturehall_quiz", System.currentTimeMillis(), 0L, map);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (microClassActivity != null) {
                    microClassActivity.showSetDialog();
                }
            }
        });

        messageList.setShowReceiverDisplayName(1);

        // The popup must exist before the long-press listener in initAdapter calls showAtAnchorView() on it.
        popupWindow = new EasyPopup(getActivity())
                .setContentView(R.layout.view_micro_class_popup)
                .setFocusAndOutsideEnable(true)
                .createPopup();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // selectedMessageView is set on every long press, and that is the only way to show
                // this popup.
                selectedMessageView.setSelected(false);
            }
        });
        recallButton = (ImageView) popupWindow.getView(R.id.img_recall);

        if (microClass._status == 3) {
            disableQuestion();
        }

        // The first page uses cursor "0" and position 0, so it scrolls to the newest message once
        // it is appended.
        requestHistory("0", 0);
    }

    private void hideUnreadNotice() {
        unreadMsgText.setVisibility(View.GONE);
        // Resetting the count means the next unseen message starts again at 1.
        unreadCount = 0;
    }

    @Override
    public void onKeyboardHeightChanged(int height) {

    }

    @Override
    public void reportStatistics() {
        if (!TextUtils.isEmpty(statCategory) && !TextUtils.isEmpty(statLabel)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("micro_class_id", microClass.id);
            // The map is built but not passed; only the category, label and times are logged.
            EventStatistics.getSingleton().logEvent(statCategory, statLabel, resumeTime.longValue(), pauseTime.longValue());
        }
    }

    public void disableQuestion() {
        questionButton.setBackgroundResource(R.drawable.shape_mc_un_question);
        questionButton.setTextColor(Color.parseColor("#ededed"));
        questionButton.setEnabled(false);
    }

    public static MicroClassCommentFragment newInstance(MicroClassBean microClassBean) {
        Bundle args = new Bundle();
        MicroClassCommentFragment fragment = new MicroClassCommentFragment();
        args.putSerializable(ARG_MICRO_CLASS_BEAN, microClassBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onChatSizeChanged(int w, int h, int oldw, int oldh) {
        scrollToLatest();
        hideUnreadNotice();
    }

    /**
     * Adds the message locally first with SEND_TEXT, then sends it. The result arrives in
     * onSendMsgCallback.
     */
    public void sendMessage(String chartMsg, boolean isQuestion, boolean isSendOut) {
        final MCMessage singleMessage = new MCMessage(chartMsg, IMessage.MessageType.SEND_TEXT);

        com.callato.caibeitv.database.model.UserInfo userInfo = UserAccout.getUserInfo();
        if (userInfo != null) {
            // A teacher always appears under the fixed teacher name and head image, not their own
            // profile. If there is no user info, the message has no sender.
            if (isTeacher) {
                singleMessage.setUserInfo(new MCUser(userInfo.getUserId(), IMConstant.IM_TEACHER_NAME, IMConstant.IM_TEACHER_HEAD_URL));
            } else {
                singleMessage.setUserInfo(new MCUser(userInfo.getUserId(), userInfo.getNickname(), userInfo.getAvatar_thumb()));
            }
        }
        singleMessage.setSendDate(System.currentTimeMillis());
        singleMessage.setIsQuestion(isQuestion);
        msgAdapter.addToStart(singleMessage, true);
        pendingSendOut = isSendOut;
        MicroClassChatMgr.get().sendChartMessage(singleMessage, microClass.discuss_im_group, isTeacher);
    }

    public void markSendOutSuccess(String msgUid) {
        // Ids that are not pending are ignored, so repeated confirmations have no effect after the
        // first one.
        if (pendingMessages.containsKey(msgUid)) {
            MCMessage message = pendingMessages.get(msgUid);
            message.setSendOutSuccess(true);
            msgAdapter.updateMessage(message);
            pendingMessages.remove(msgUid);
        }
    }

    public void loadChartHistory(long sendTime) {
        MicroClassChatMgr.get().getChartHistoryMessage(microClass.discuss_im_group, sendTime, new MicroClassChatMgr.ChartHistoryMessageListener() {
            @Override
            public void onGetMessageFinish(List<? extends MCMessage> messages) {

            }

            @Override
            public void onGetFail() {
            }
        });
    }

    /**
     * The position is passed through to decide whether to scroll after appending; only 0 scrolls.
     */
    public void requestHistory(String sinceRongId, int position) {
        HistoryLoadCallback callback = new HistoryLoadCallback(this, sinceRongId, microClass.discuss_im_group, position);
        HttpManager.getInstance().get(callback);
    }
}
