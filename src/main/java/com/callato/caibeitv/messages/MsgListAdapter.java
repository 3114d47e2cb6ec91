/*
 * Binds chat messages to item_chat_message rows, holding them newest-first in one list: new
 * messages go in at position 0 and older pages are appended at the end. Each row shows avatar,
 * text and time. The sender's name appears only on received messages when the list asks for it. A
 * status icon shows for failed sends, and teachers get a send-out button. Taps and long presses go
 * to listeners set by the caller. MessageList supplies the layout manager and calls loadMore,
 * which counts pages and reports them with the number of messages held.
 */
package com.callato.caibeitv.messages;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.entity.IMessage;
import com.callato.caibeitv.extra.commons.MessageImageLoader;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表的适配器：位置0为最新消息。
 */
public class MsgListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MsgListAdapter.ViewHolder> {

    /**
     * Id of the local user: a message whose sender has this id counts as sent, so its name stays
     * hidden. With null, every message counts as received.
     */
    private final String senderId;
    private final MessageImageLoader imageLoader;
    private final ArrayList<MESSAGE> messageList = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    private boolean isTeacher;
    private int showReceiverDisplayName;
    /**
     * Counts loadMore calls. It starts at 0, so the first call reports page 1.
     */
    private int page;

    private OnMsgLongClickListener<MESSAGE> msgLongClickListener;
    private OnMsgStatusViewClickListener<MESSAGE> msgStatusViewClickListener;
    private OnLoadMoreListener loadMoreListener;
    private OnSendOutClickListener<MESSAGE> sendOutClickListener;

    public interface OnMsgLongClickListener<MESSAGE extends IMessage> {
        void onMessageLongClick(View view, MESSAGE message);
    }

    public interface OnMsgStatusViewClickListener<MESSAGE extends IMessage> {
        void onStatusViewClick(MESSAGE message);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int total);
    }

    public interface OnSendOutClickListener<MESSAGE extends IMessage> {
        void onSendOutClick(MESSAGE message);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView text;
        final TextView time;
        final ImageView status;
        final TextView sendOut;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.msg_avatar);
            name = (TextView) itemView.findViewById(R.id.msg_display_name);
            text = (TextView) itemView.findViewById(R.id.msg_text);
            time = (TextView) itemView.findViewById(R.id.msg_time);
            status = (ImageView) itemView.findViewById(R.id.msg_status);
            sendOut = (TextView) itemView.findViewById(R.id.msg_send_out);
        }
    }

    public MsgListAdapter(String senderId, MessageImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MESSAGE message = messageList.get(position);
        boolean isEvent = message.getType() == IMessage.MessageType.EVENT;
        // senderId is checked first, so a null id gives false for every message instead of
        // comparing against null.
        boolean isSend = senderId != null && senderId.equals(message.getFromUser().getId());
        holder.text.setText(message.getText());
        holder.time.setText(message.getTimeString());
        // Event messages hide the avatar and skip loading it; every other row loads the sender's
        // avatar into the reused view.
        holder.avatar.setVisibility(isEvent ? View.GONE : View.VISIBLE);
        if (!isEvent) {
            imageLoader.loadAvatar(holder.avatar, message.getFromUser().getAvatarFilePath());
        }
        // Shown only when all three hold: not an event, not sent by the local user, and
        // showReceiverDisplayName equal to 1.
        holder.name.setVisibility(!isEvent && !isSend && showReceiverDisplayName == 1 ? View.VISIBLE : View.GONE);
        holder.name.setText(message.getFromUser().getDisplayName());
        // The icon is visible only for SEND_FAILED. Its click hands this row's message to the
        // status listener, if one is set.
        holder.status.setVisibility(message.getMessageStatus() == IMessage.MessageStatus.SEND_FAILED ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind because holders are reused. Each closure captures
        // this position's message, so a recycled row never reports the message it showed before.
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgStatusViewClickListener != null) {
                    msgStatusViewClickListener.onStatusViewClick(message);
                }
            }
        });
        // The button appears for teachers on non-event rows. Its label depends on whether sending
        // out this message already succeeded.
        holder.sendOut.setVisibility(isTeacher && !isEvent ? View.VISIBLE : View.GONE);
        holder.sendOut.setText(message.isSendOutSuccess() ? R.string.msg_send_out_done : R.string.msg_send_out);
        holder.sendOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendOutClickListener != null) {
                    sendOutClickListener.onSendOutClick(message);
                }
            }
        });
        // Returns true only when a listener took the long press; without a listener the press
        // falls through to default handling.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (msgLongClickListener != null) {
                    msgLongClickListener.onMessageLongClick(v, message);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it need a notify call on
     * this adapter before they show.
     */
    public List<MESSAGE> getMessageList() {
        return messageList;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Set by MessageList.setAdapter; until then addToStart cannot scroll.
     */
    void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    void setShowReceiverDisplayName(int show) {
        showReceiverDisplayName = show;
    }

    public void setIsTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    /**
     * 列表滑到最早一条时加载更早的消息
     */
    void loadMore() {
        if (loadMoreListener != null) {
            // Pre-increment, so the first call reports page 1 and the next page 2. The total is
            // the number of messages already held, for example (1, 20) after twenty messages.
            loadMoreListener.onLoadMore(++page, messageList.size());
        }
    }

    /**
     * 新消息加在最前（最下方）
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        // Position 0 is drawn at the bottom by the reversed layout. Scrolling to it brings the new
        // message into view, and the scroll is skipped while no layout manager is set.
        messageList.add(0, message);
        notifyItemInserted(0);
        if (scroll && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * 更早的消息加在最后（最上方）
     */
    public void addToEnd(List<MESSAGE> messages) {
        // start is read before addAll so exactly the new items are notified. For example, 20 held
        // plus 10 older ones notifies positions 20 to 29.
        int start = messageList.size();
        messageList.addAll(messages);
        notifyItemRangeInserted(start, messages.size());
    }

    public void updateMessage(MESSAGE message) {
        // Searches by the message's own id, so the replacement keeps the same place in the list.
        updateMessage(message.getMsgId(), message);
    }

    /**
     * Replaces only the first message whose id equals oldId, so the replacement may carry a
     * different id. Nothing changes when no id matches.
     */
    public void updateMessage(String oldId, MESSAGE message) {
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).getMsgId().equals(oldId)) {
                messageList.set(i, message);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void setMsgLongClickListener(OnMsgLongClickListener<MESSAGE> listener) {
        msgLongClickListener = listener;
    }

    public void setMsgStatusViewClickListener(OnMsgStatusViewClickListener<MESSAGE> listener) {
        msgStatusViewClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setSendOutClickListener(OnSendOutClickListener<MESSAGE> listener) {
        sendOutClickListener = listener;
    }
}
