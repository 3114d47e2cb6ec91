package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.MessageListActivity;
import com.callato.caibeitv.entity.MessageContentBean;
import com.callato.caibeitv.entity.NewMessageBean;
import com.callato.caibeitv.entity.NewMessageHeaderBean;
import com.callato.caibeitv.network.EventTracker;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Message overview: a single header row holding a grid of entries, followed by one row per message
 * type.
 */
public class NewMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0x01;
    private static final int TYPE_CONTENT = 0x02;

    private final Context context;
    private List<NewMessageBean> messageList;
    private List<NewMessageHeaderBean> headerList;

    public NewMessageAdapter(Context context, List<NewMessageHeaderBean> headerList, List<NewMessageBean>
            messageList) {
        this.context = context;
        this.headerList = headerList;
        this.messageList = messageList;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a content row, whatever the list
        // sizes.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, which is counted even when headerList is null or empty; an
        // empty messageList still yields a count of 1.
        return 1 + messageList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            ((HeaderViewHolder) holder).bind(headerList);
        } else {
            ((ContentViewHolder) holder).bind(messageList.get(position - 1));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_message_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_message_content, parent, false);
            return new ContentViewHolder(view);
        }
    }

    /**
     * Only swaps the reference; the header row is redrawn only once a notify call rebinds position
     * 0.
     */
    public void setHeaders(List<NewMessageHeaderBean> list) {
        this.headerList = list;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView headerRecyclerView;

        public HeaderViewHolder(View view) {
            super(view);
            headerRecyclerView = (RecyclerView) view.findViewById(R.id.rv_header);

            // The header grid has four columns and never scrolls on its own, so it lays out all
            // its cells inside the outer list.
            headerRecyclerView.setLayoutManager(new GridLayoutManager(context, 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
        }

        public void bind(List<NewMessageHeaderBean> headerList) {
            // A null or empty header list collapses the grid rather than showing an empty area.
            if (headerList == null || headerList.isEmpty()) {
                headerRecyclerView.setVisibility(View.GONE);
            } else {
                headerRecyclerView.setVisibility(View.VISIBLE);
                // A new adapter is built on every bind, so a list passed to setHeaders appears
                // only when the header row is bound again.
                MessageHeaderAdapter adapter = new MessageHeaderAdapter(context, headerList);
                headerRecyclerView.setAdapter(adapter);
            }
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // 图标
        private final ImageView icon;
        // 未读消息数量
        private final TextView unreadNumText;
        // 消息类型
        private final TextView messageTypeText;
        // 消息的时间
        private final TextView timeText;
        // 标题
        private final TextView titleText;
        // 副标题
        private final TextView subtitleText;
        // 消息来源
        private final TextView fromText;

        public ContentViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            messageTypeText = (TextView) view.findViewById(R.id.tv_message_text);
            timeText = (TextView) view.findViewById(R.id.tv_message_time);
            unreadNumText = (TextView) view.findViewById(R.id.tv_unread_num);
            titleText = (TextView) view.findViewById(R.id.tv_message_title);
            subtitleText = (TextView) view.findViewById(R.id.tv_message_subtitle);
            fromText = (TextView) view.findViewById(R.id.tv_message_from);

            FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
            contentLayout.setOnClickListener(this);
        }

        public void bind(NewMessageBean message) {
            Glide.with(context)
                    .load(message.getIcon())
                    .placeholder(R.mipmap.btn_not_loaded_icon)
                    .into(icon);
            messageTypeText.setText(message.getMessageTypeText());
            timeText.setText(message.getTime());

            int unreadNum = message.getUnreadNum();
            // Zero unread hides the badge. Counts above 99 are capped, so 120 shows as "99+",
            // while 99 itself shows as "99".
            if (unreadNum == 0) {
                unreadNumText.setVisibility(View.GONE);
            } else {
                unreadNumText.setVisibility(View.VISIBLE);
                // A negative count is not zero, so it is shown as its plain number.
                String text = unreadNum > 99 ? "99+" : String.valueOf(unreadNum);
                unreadNumText.setText(text);
            }

            MessageContentBean messageContent = message.getMessage();
            // When the message body is null, the title, subtitle and source views keep whatever a
            // recycled holder showed before.
            if (messageContent != null) {
                // 标题
                titleText.setText(messageContent.getMessageTitle());
                // 内容
                subtitleText.setText(messageContent.getContent());
                // 数据来源
                String from = messageContent.getFrom();
                // The source line is hidden when it is null or empty, so no blank row is left in
                // the item.
                if (TextUtils.isEmpty(from)) {
                    fromText.setVisibility(View.GONE);
                } else {
                    fromText.setVisibility(View.VISIBLE);
                    fromText.setText(from);
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_content:
                    int position = getLayoutPosition();
                    // The layout position counts the header row, so subtracting one maps it back
                    // to an index in messageList; this holder never sits at position 0.
                    NewMessageBean bean = messageList.get(position - 1);
                    // The list screen opens before the tracking event is sent, so tracking never
                    // delays or blocks navigation.
                    MessageListActivity.show(context, bean.getMessageTypeText(), bean
                            .getMessageType());

                    // 点击事件
                    String type = bean.getMessageTypeText();
                    // Each known message type text sends its own tracking event. Any other text,
                    // including a type added later, sends nothing. A null type throws here,
                    // because switching on a String calls hashCode on it.
                    switch (type) {
                        case "考试":
                            EventTracker.create("101400010007").send();
                            break;
                        case "问卷":
                            EventTracker.create("101400010008").send();
                            break;
                        case "课程":
                            EventTracker.create("101400010009").send();
                            break;
                        case "直播":
                            EventTracker.create("101400010010").send();
                            break;
                        case "培训":
                            EventTracker.create("101400010011").send();
                            break;
                        case "活动":
                            EventTracker.create("101400010012").send();
                            break;
                        case "学习项目":
                            EventTracker.create("101400010013").send();
                            break;
                        case "刷题练习":
                            EventTracker.create("101400010014").send();
                            break;
                        case "知识库":
                            EventTracker.create("101400010015").send();
                            break;
                        case "培训班":
                            EventTracker.create("101400010016").send();
                            break;
                    }
                    break;
            }
        }
    }
}
