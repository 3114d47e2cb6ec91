/*
 * Displays a list of message beans as rows whose layout is chosen by each bean's template number.
 * Six known templates each get their own layout and holder subclass, and any other number falls
 * back to the default row. onCreateViewHolder builds the holder for a type, and onBindViewHolder
 * hands it the bean at its position to fill in. Every holder keeps this adapter and the same
 * messages list the adapter reads. A click therefore looks up the bean at the holder's current
 * position and forwards it, with that position, to whichever listener the adapter holds at that
 * moment.
 */
package com.callato.caibeitv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MessageContentBean;
import com.callato.caibeitv.ui.view.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The row type constants below must equal the template values carried by the beans, because
 * getItemViewType passes the template through unchanged as the view type.
 */
public class NewMessageListAdapter extends RecyclerView.Adapter<NewMessageListAdapter.NewMessageListViewHolder> {
    // 默认
    private static final int TYPE_DEFAULT = 1;
    // 员工关怀
    private static final int TYPE_EMPLOYEE_CARE = 2;
    // 成就
    private static final int TYPE_ACHIEVEMENT = 3;
    // 证书
    private static final int TYPE_CERTIFICATE = 4;
    // 互动
    private static final int TYPE_INTERACTION = 5;
    // 审核通知
    private static final int TYPE_AUDIT = 6;

    /**
     * Null until setOnItemClickListener is called. Holders read it on every click instead of
     * caching it, so setting or replacing it also affects rows already on screen.
     */
    private OnMessageItemClickListener itemClickListener;
    /**
     * Used only to obtain a LayoutInflater for the row layouts.
     */
    private final Context context;

    /**
     * Held by reference and handed to every holder, so the adapter's count, its binding and its
     * click lookups all read this one list. Changes a caller makes to it stay aligned with adapter
     * positions only once they are reported to the adapter.
     */
    private final List<MessageContentBean> messages;

    public NewMessageListAdapter(Context context, List<MessageContentBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getItemViewType(int position) {
        // The template becomes the view type, so RecyclerView recycles holders only among rows of
        // the same template. For example, template 5 always gets an InteractionViewHolder. A value
        // such as 0 or 9 is still its own type, but onCreateViewHolder serves it with the default
        // layout.
        return messages.get(position).getTemplate();
    }

    public void setOnItemClickListener(OnMessageItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnMessageItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public NewMessageListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch inflates with attachToRoot false so that RecyclerView attaches the row
        // itself. Each also passes the shared list and this adapter into the holder for click
        // handling.
        if (viewType == TYPE_DEFAULT) {
            // 默认
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_message_list_default, parent, false);
            return new DefaultViewHolder(view, messages, this);
        } else if (viewType == TYPE_EMPLOYEE_CARE) {
            // 员工关怀
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_message_list_employee_care, parent, false);
            return new EmployeeCareViewHolder(view, messages, this);
        } else if (viewType == TYPE_ACHIEVEMENT) {
            // 成就
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_message_list_achievement, parent, false);
            return new AchievementViewHolder(view, messages, this);
        } else if (viewType == TYPE_CERTIFICATE) {
            // 证书
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_message_list_certificate, parent, false);
            return new CertificateViewHolder(view, messages, this);
        } else if (viewType == TYPE_INTERACTION) {
            // 互动
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_message_list_interaction, parent, false);
            return new InteractionViewHolder(view, messages, this);
        } else if (viewType == TYPE_AUDIT) {
            // 审核通知
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_message_list_audit, parent, false);
            return new AuditViewHolder(view, messages, this);
        }
        // Reached for any template outside 1 to 6, so an unexpected value renders as a default row
        // instead of failing.
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_message_list_default, parent, false);
        return new DefaultViewHolder(view, messages, this);
    }

    @Override
    public void onBindViewHolder(@NonNull NewMessageListViewHolder holder, int position) {
        // Binding is delegated to the subclass created for this row's type. Each subclass sets
        // every view it shows on each bind, so a recycled holder does not keep values from its
        // previous bean.
        holder.bind(messages.get(position));
    }

    /**
     * 审核通知
     */
    private static class AuditViewHolder extends NewMessageListViewHolder {

        private final TextView titleText;
        private final TextView auditStatusText;
        private final TextView timeText;
        private final TextView contentText;

        public AuditViewHolder(View itemView, List<MessageContentBean> messages, NewMessageListAdapter adapter) {
            super(itemView, messages, adapter);

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            auditStatusText = (TextView) itemView.findViewById(R.id.tv_audit_status);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void bind(MessageContentBean messageContent) {
            titleText.setText(messageContent.getMessageTitle());

            // Only status 1 counts as success; every other value, including 0, shows the failure
            // text. Both branches set text, colour and background together, so a recycled row
            // never mixes the two styles.
            if (messageContent.getAuditStatus() == 1) {
                auditStatusText.setText("审核成功");
                auditStatusText.setTextColor(ContextCompat.getColor(auditStatusText.getContext(), R.color.green_6));
                auditStatusText.setBackgroundResource(R.drawable.shape_message_audit_success_bg);
            } else {
                auditStatusText.setText("审核失败");
                auditStatusText.setTextColor(ContextCompat.getColor(auditStatusText.getContext(), R.color.red_3));
                auditStatusText.setBackgroundResource(R.drawable.shape_message_audit_fail_bg);
            }
            timeText.setText(messageContent.getTime());
            contentText.setText(messageContent.getContent());
        }
    }

    /**
     * 互动
     */
    private static class InteractionViewHolder extends NewMessageListViewHolder {

        private final CircleImageView avatarView;
        private final TextView usernameText;
        private final TextView timeText;
        private final TextView contentText;
        private final TextView quoteTitleText;

        public InteractionViewHolder(View itemView, List<MessageContentBean> messages, NewMessageListAdapter adapter) {
            super(itemView, messages, adapter);

            avatarView = (CircleImageView) itemView.findViewById(R.id.riv_user_head);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            quoteTitleText = (TextView) itemView.findViewById(R.id.tv_quote_title);
        }

        @Override
        public void bind(MessageContentBean messageContent) {
            // The avatar is decoded as a still bitmap into the circular view, with the teacher
            // head image shown until the load finishes.
            Glide.with(avatarView.getContext())
                    .load(messageContent.getUserCover())
                    .asBitmap()
                    .placeholder(R.mipmap.ic_teacher_head)
                    .into(avatarView);
            // In this template the message title is placed in the username field, and the target
            // name goes into the quote line under the content.
            usernameText.setText(messageContent.getMessageTitle());
            timeText.setText(messageContent.getTime());
            contentText.setText(messageContent.getContent());
            quoteTitleText.setText(messageContent.getTargetName());
        }
    }

    /**
     * 证书
     */
    private static class CertificateViewHolder extends NewMessageListViewHolder {

        private final ImageView coverImage;
        private final TextView timeText;
        private final TextView titleText;
        private final TextView contentText;

        public CertificateViewHolder(View itemView, List<MessageContentBean> messages,
                                     NewMessageListAdapter adapter) {
            super(itemView, messages, adapter);

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_img);
        }

        @Override
        public void bind(MessageContentBean messageContent) {
            titleText.setText(messageContent.getMessageTitle());
            timeText.setText(messageContent.getTime());
            contentText.setText(messageContent.getContent());

            // Glide loads the cover asynchronously and, because the view is recycled, replaces any
            // request left from the previous bean, showing the default course background
            // meanwhile.
            Glide.with(coverImage.getContext())
                    .load(messageContent.getMessageCover())
                    .placeholder(R.mipmap.bg_default_all_course)
                    .into(coverImage);
        }
    }

    /**
     * 成就
     */
    private static class AchievementViewHolder extends NewMessageListViewHolder {
        private final TextView timeText;
        private final TextView titleText;
        private final TextView contentText;
        private final TextView fromText;

        public AchievementViewHolder(View itemView, List<MessageContentBean> messages, NewMessageListAdapter adapter) {
            super(itemView, messages, adapter);

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            fromText = (TextView) itemView.findViewById(R.id.tv_message_from);
        }

        @Override
        public void bind(MessageContentBean messageContent) {
            titleText.setText(messageContent.getMessageTitle());
            timeText.setText(messageContent.getTime());
            contentText.setText(messageContent.getContent());
            // The source line is hidden when from is null or empty and shown otherwise. Setting
            // VISIBLE explicitly matters because a recycled row may have been hidden for an
            // earlier bean.
            String from = messageContent.getFrom();
            if (TextUtils.isEmpty(from)) {
                fromText.setVisibility(View.GONE);
            } else {
                fromText.setVisibility(View.VISIBLE);
                fromText.setText(from);
            }
        }
    }

    /**
     * 员工关怀
     */
    private static class EmployeeCareViewHolder extends NewMessageListViewHolder {
        private final TextView timeText;
        private final TextView titleText;
        private final TextView contentText;
        private final ImageView coverImage;

        public EmployeeCareViewHolder(View itemView, List<MessageContentBean> messages, NewMessageListAdapter
                adapter) {
            super(itemView, messages, adapter);

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_img);
        }

        @Override
        public void bind(MessageContentBean messageContent) {
            titleText.setText(messageContent.getMessageTitle());
            timeText.setText(messageContent.getTime());
            contentText.setText(messageContent.getContent());

            // Same loading as certificate rows: this cover replaces any earlier request on the
            // recycled view, and the course placeholder shows until it arrives.
            Glide.with(coverImage.getContext())
                    .load(messageContent.getMessageCover())
                    .placeholder(R.mipmap.bg_default_all_course)
                    .into(coverImage);
        }
    }

    /**
     * 默认
     */
    private static class DefaultViewHolder extends NewMessageListViewHolder {

        private final TextView titleText;
        private final TextView timeText;
        private final TextView contentText;
        private final TextView fromText;

        public DefaultViewHolder(View itemView, List<MessageContentBean> messages, NewMessageListAdapter adapter) {
            super(itemView, messages, adapter);

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            fromText = (TextView) itemView.findViewById(R.id.tv_message_from);
        }

        @Override
        public void bind(MessageContentBean messageContent) {
            titleText.setText(messageContent.getMessageTitle());
            timeText.setText(messageContent.getTime());
            contentText.setText(messageContent.getContent());
            // Same rule as achievement rows: a null or empty source hides the line, and any other
            // value shows it with its visibility reset for recycled rows.
            String from = messageContent.getFrom();
            if (TextUtils.isEmpty(from)) {
                fromText.setVisibility(View.GONE);
            } else {
                fromText.setVisibility(View.VISIBLE);
                fromText.setText(from);
            }
        }
    }

    /**
     * Base for every row type. It wires the click targets once, when the holder is created, and
     * leaves filling the views to each subclass's bind method.
     */
    protected static abstract class NewMessageListViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {

        /**
         * This is the adapter's own list, so a click reads the bean now at the position rather
         * than a copy of the bean that was bound.
         */
        protected final List<MessageContentBean> messages;
        protected final NewMessageListAdapter adapter;

        public NewMessageListViewHolder(View itemView, List<MessageContentBean> messages, NewMessageListAdapter adapter) {
            super(itemView);

            this.messages = messages;
            this.adapter = adapter;

            // 设置监听
            FrameLayout contentLayout = (FrameLayout) itemView.findViewById(R.id.fl_content);
            contentLayout.setOnClickListener(this);

            ImageView deleteButton = (ImageView) itemView.findViewById(R.id.iv_message_deleted);
            deleteButton.setOnClickListener(this);
        }


        public abstract void bind(MessageContentBean messageContent);

        @Override
        @SuppressLint("NonConstantResourceId")
        public void onClick(View v) {
            // The listener is fetched at click time; clicks made while none is set are dropped
            // with no effect.
            OnMessageItemClickListener itemClickListener = adapter.getItemClickListener();
            if (itemClickListener != null) {
                int position = getAdapterPosition();
                // The adapter position indexes the shared messages list directly, because this
                // adapter has no header offset. While an update is pending and no position is
                // known, the click is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                MessageContentBean messageContent = messages.get(position);
                // Both targets share this handler and are told apart by view id. A content click
                // goes to onItemClick, a delete icon click goes to onItemDelete, and both carry
                // the same position and bean.
                switch (v.getId()) {
                    case R.id.fl_content:
                        itemClickListener.onItemClick(v, position, messageContent);
                        break;
                    case R.id.iv_message_deleted:
                        itemClickListener.onItemDelete(v, position, messageContent);
                        break;
                }
            }

        }
    }

    /**
     * Callbacks receive the adapter position along with the bean, so a caller removing an item can
     * use either one.
     */
    public interface OnMessageItemClickListener {
        void onItemClick(View v, int position, MessageContentBean messageContent);

        void onItemDelete(View v, int position, MessageContentBean messageContent);
    }
}
