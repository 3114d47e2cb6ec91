/*
 * Shows RongIM conversations as a list with an unread badge, avatar, name, preview text and a
 * relative time. The preview depends on the latest message's class: a RongCustomMessage, a
 * TrainingGroupMessage, or anything else. A tap opens the training-class home or the message
 * detail page and zeroes the unread count. A long press opens a confirm dialog, whose
 * ConversationDeleteListener and ConversationRemoveCallback remove the conversation from the
 * server and from this adapter's list.
 */
package com.callato.caibeitv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.MessageDetailListActivity;
import com.callato.caibeitv.activity.TrainingGroupMainActivity;
import com.callato.caibeitv.push.RongCustomMessage;
import com.callato.caibeitv.push.TrainingGroupMessage;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

    private Context context;
    /**
     * Package-private so that ConversationRemoveCallback can remove the deleted conversation from
     * it directly.
     */
    List<Conversation> conversations;

    public MessageListAdapter(Context context, List<Conversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the single message_list_item layout.
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both listeners capture this conversation and position at bind time, and each rebind
        // replaces them.
        final Conversation conversation = conversations.get(position);
        holder.bind(conversation);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A training-class conversation opens TrainingGroupMainActivity with the class id
                // taken from the message payload.
                if (conversation.getLatestMessage() instanceof TrainingGroupMessage) {
                    // 培训班消息类型
                    TrainingGroupMessage trainingGroupMessage = (TrainingGroupMessage) conversation.getLatestMessage();
                    TrainingGroupMainActivity.showActivity(context, trainingGroupMessage.messageBean.training_class_id, 0);

                    // 点击跳转培训班首页后，清除该培训班未读消息数
                    conversation.setUnreadMessageCount(0);
                    clearUnreadStatus(conversation.getTargetId());
                    notifyItemChanged(position);
                } else {
                    MessageDetailListActivity.start(context, conversation);

                    // For other conversations only the local count is reset before the row is
                    // rebound.
                    conversation.setUnreadMessageCount(0);
                    notifyItemChanged(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog(conversation, position);
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });

    }

    /**
     * 清除未读
     */
    private void clearUnreadStatus(String groupId) {
        // Always treats the id as a GROUP conversation; success and error results are both
        // ignored.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 长按会话列表item删除消息弹框提示
     */
    private void showDeleteDialog(final Conversation conversation, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title starts as the conversation title. Training-class messages replace it with the
        // group name, and custom messages replace it with the sender's user name.
        String title = conversation.getConversationTitle();
        if (conversation.getLatestMessage() instanceof TrainingGroupMessage) {
            title = ((TrainingGroupMessage) conversation.getLatestMessage()).messageBean.group_name;
        } else if (conversation.getLatestMessage() instanceof RongCustomMessage) {
            title = conversation.getLatestMessage().getUserInfo().getName();
        }
        builder.setTitle(R.string.tip);
        builder.setMessage(context.getString(R.string.delete_user_message, title));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dialog_confirm, new ConversationDeleteListener(this, conversation, position));
        builder.setNegativeButton(R.string.cancel, null);
        // The context must be an Activity for this cast. The dialog is skipped while that activity
        // is finishing, because showing it then would fail.
        if (!((Activity) context).isFinishing())
            builder.create().show();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView headImage;
        private TextView tipsText;
        private TextView nameText;
        private TextView messageText;
        private TextView timeText;

        public ViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.img_head);
            tipsText = (TextView) itemView.findViewById(R.id.tv_tips);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            messageText = (TextView) itemView.findViewById(R.id.tv_message);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }

        public void bind(Conversation conversation) {
            // The badge is GONE at zero. Otherwise it shows the count capped for display, e.g. 7
            // shows "7" and 150 shows "99+".
            if (conversation.getUnreadMessageCount() > 0) {
                tipsText.setVisibility(View.VISIBLE);
                if (conversation.getUnreadMessageCount() > 99) {
                    tipsText.setText("99+");
                } else {
                    tipsText.setText(conversation.getUnreadMessageCount() + "");
                }
            } else {
                tipsText.setVisibility(View.GONE);
            }

            // Custom messages show the sender's name and portrait, with the message title as the
            // preview.
            if (conversation.getLatestMessage() instanceof RongCustomMessage) {
                nameText.setText(conversation.getLatestMessage().getUserInfo().getName());
                Glide.with(headImage.getContext())
                        .load(conversation.getLatestMessage().getUserInfo().getPortraitUri())
                        .dontAnimate()
                        .placeholder(R.mipmap.ic_lecturer_head)
                        .into(headImage);

                RongCustomMessage rongCustomMessage = (RongCustomMessage) conversation.getLatestMessage();
                messageText.setText(rongCustomMessage.title);
                int verifyType = rongCustomMessage.verify_type;
                // verify_type 1 and 2 each pick a badge icon after the name. Any other value
                // clears the drawables, so a recycled row does not keep an old badge.
                if (verifyType == 1) {
                    setRightDrawable(nameText, R.mipmap.message_list_icon);
                } else if (verifyType == 2) {
                    setRightDrawable(nameText, R.mipmap.icon_verify);
                } else {
                    nameText.setCompoundDrawables(null, null, null, null);
                }
            } else if (conversation.getLatestMessage() instanceof TrainingGroupMessage) {
                TrainingGroupMessage trainingGroupMessage = (TrainingGroupMessage) conversation.getLatestMessage();

                Glide.with(headImage.getContext())
                        .load(trainingGroupMessage.messageBean.group_icon)
                        .dontAnimate()
                        .placeholder(R.mipmap.ic_lecturer_head)
                        .into(headImage);

                nameText.setText(trainingGroupMessage.messageBean.group_name);
                // Training-class rows always show the training-course icon after the group name.
                setRightDrawable(nameText, R.mipmap.x_information_small_training_course);

                String senderName = conversation.getLatestMessage().getUserInfo().getName();

                // The message type picks the preview text. Types 3 to 5 show a media tag after the
                // sender, types 100 to 109 show a fixed activity sentence, 1001 names the removed
                // user, and any other type shows sender and content.
                if (trainingGroupMessage.messageBean.type == 3) {
                    messageText.setText(senderName + "：[图片]");
                } else if (trainingGroupMessage.messageBean.type == 4) {
                    messageText.setText(senderName + "：[语音]");
                } else if (trainingGroupMessage.messageBean.type == 5) {
                    messageText.setText(senderName + "：[视频]");
                } else if (trainingGroupMessage.messageBean.type == 100) {
                    messageText.setText("你有一个反馈需要完成");
                } else if (trainingGroupMessage.messageBean.type == 101) {
                    messageText.setText(senderName + "发起了一个投票");
                } else if (trainingGroupMessage.messageBean.type == 102) {
                    messageText.setText(senderName + "发送了一个通知");
                } else if (trainingGroupMessage.messageBean.type == 103) {
                    messageText.setText(senderName + "布置了一个作业");
                } else if (trainingGroupMessage.messageBean.type == 104) {
                    messageText.setText(senderName + "发起了一个签到");
                } else if (trainingGroupMessage.messageBean.type == 105) {
                    messageText.setText(senderName + "发起了一个提问");
                } else if (trainingGroupMessage.messageBean.type == 106) {
                    messageText.setText(senderName + "发起了一个直播");
                } else if (trainingGroupMessage.messageBean.type == 107) {
                    messageText.setText(senderName + "发起了一个考试");
                } else if (trainingGroupMessage.messageBean.type == 108) {
                    messageText.setText(senderName + "发送了一个课程");
                } else if (trainingGroupMessage.messageBean.type == 109) {
                    messageText.setText(senderName + "发起了一个问卷");
                } else if (trainingGroupMessage.messageBean.type == 1001) {
                    messageText.setText(trainingGroupMessage.messageBean.kick_user_name + "已被移出培训班");
                } else {
                    messageText.setText(senderName + ":" + trainingGroupMessage.messageBean.content);
                }
            } else {
                nameText.setCompoundDrawables(null, null, null, null);
            }

            // The received time is divided by 1000 to pass whole seconds to the formatter.
            timeText.setText(Utils.getDynamicPublishDifferTime(conversation.getReceivedTime() / 1000L));
        }
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set first
     * from the drawable's minimum size. The drawable is placed on the right and any other compound
     * drawables are cleared.
     */
    public void setRightDrawable(TextView textView, int resourceId) {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
