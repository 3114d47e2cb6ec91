/*
 * Feeds a RecyclerView with one header row per message category. Each row shows a Glide-loaded
 * icon, the category title and an unread badge. Tapping a row opens MessageListActivity with that
 * category's type text and type. It then sends an analytics event picked by the exact title text.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.MessageListActivity;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.entity.NewMessageHeaderBean;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 消息中心头部适配器
 */
public class MessageHeaderAdapter extends RecyclerView.Adapter<MessageHeaderAdapter.HeaderViewHolder> {

    private Context context;
    /**
     * Rows map one-to-one onto this list, so changes to it must be followed by a notify call.
     */
    private List<NewMessageHeaderBean> beans;

    public MessageHeaderAdapter(Context context, List<NewMessageHeaderBean> list) {
        this.context = context;
        this.beans = list;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
        holder.bind(beans.get(position));
    }

    @Override
    @NonNull
    public HeaderViewHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because the
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_header, parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(view);
        return holder;
    }

    /**
     * 消息中心头部ViewHolder
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView icon;
        private final TextView unreadText;
        private final TextView titleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            unreadText = (TextView) itemView.findViewById(R.id.tv_unread_num);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            // Only the content layout listens for clicks, and onClick checks for this id before
            // acting.
            contentLayout.setOnClickListener(this);
        }

        public void bind(NewMessageHeaderBean bean) {
            // The placeholder shows while the icon loads, and also when it fails.
            Glide.with(context).load(bean.getIcon())
                    .placeholder(R.mipmap.btn_not_loaded_icon)
                    .into(icon);

            titleText.setText(bean.getMessageTypeText());

            // Zero hides the badge with INVISIBLE, so it keeps its space in the layout. Counts are
            // capped for display: 99 shows "99" and 120 shows "99+".
            int num = bean.getUnreadNum();
            if (num == 0) {
                unreadText.setVisibility(View.INVISIBLE);
            } else {
                unreadText.setVisibility(View.VISIBLE);
                unreadText.setText(num <= 99 ? String.valueOf(num) : "99+");
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_content) {
                // The bean is looked up at click time with getLayoutPosition, so the row's current
                // place in the list is used rather than its place at bind time.
                NewMessageHeaderBean bean = beans.get(getLayoutPosition());
                // 显示消息列表
                MessageListActivity.show(context, bean.getMessageTypeText(), bean.getMessageType());

                // Matching is on the display title. Any title other than these four still opens
                // the list but sends no tracking event.
                switch (bean.getMessageTypeText()) {
                    case "通知公告":
                        EventTracker.create("101400010003").send();
                        break;
                    case "成绩/证书":
                        EventTracker.create("101400010004").send();
                        break;
                    case "互动":
                        EventTracker.create("101400010005").send();
                        break;
                    case "审核结果":
                        EventTracker.create("101400010006").send();
                        break;
                }
            }
        }
    }
}
