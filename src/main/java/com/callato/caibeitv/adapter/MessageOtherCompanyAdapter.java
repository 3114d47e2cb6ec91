/*
 * Lists notifications from other companies, one row per company. Each row shows the company avatar
 * and name, the latest message's send date and title, and a capped message count. Clicks on a
 * row's content area go to an optional OnItemClickListener together with the row's current layout
 * position.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CompanyBean;
import com.callato.caibeitv.entity.MessageInfoBean;
import com.callato.caibeitv.entity.MessageOtherCompanyBean;
import com.callato.caibeitv.ui.view.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 其他企业通知
 */
public class MessageOtherCompanyAdapter extends RecyclerView.Adapter<MessageOtherCompanyAdapter.MyHolder> {

    private Context context;
    private List<MessageOtherCompanyBean> beans;
    /**
     * Optional; while it is null, clicks on rows do nothing.
     */
    private OnItemClickListener listener;

    public MessageOtherCompanyAdapter(Context context, List<MessageOtherCompanyBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(beans.get(position));
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated against the parent for layout params but not attached, because
        // the RecyclerView attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_other_company, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }


    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView countText;
        private CircleImageView avatarView;
        private TextView companyNameText;
        private TextView timeText;
        private TextView titleText;

        public MyHolder(View itemView) {
            super(itemView);
            LinearLayout contentView = (LinearLayout) itemView.findViewById(R.id.ll_item_content);
            avatarView = (CircleImageView) itemView.findViewById(R.id.riv_company_head);
            countText = (TextView) itemView.findViewById(R.id.tv_message_count);
            companyNameText = (TextView) itemView.findViewById(R.id.tv_company_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_message_time);
            titleText = (TextView) itemView.findViewById(R.id.tv_message_title);

            // Only the content container listens for clicks, and onClick checks for this id.
            contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_item_content) {
                if (listener != null) {
                    // getLayoutPosition is read at click time, so the position reflects the list
                    // as currently laid out.
                    listener.onItemClick(v, getLayoutPosition());
                }
            }
        }

        private void bind(MessageOtherCompanyBean bean) {
            CompanyBean companyBean = bean.getCompany();
            MessageInfoBean messageInfoBean = bean.getMessage();
            int count = bean.getMessage_count();
            // Zero sets GONE, so the count view takes no space. Counts are capped for display: 42
            // shows "42" and 100 shows "99+".
            if (count == 0) {
                countText.setVisibility(View.GONE);
            } else {
                countText.setVisibility(View.VISIBLE);
                if (count > 99) {
                    countText.setText("99+");
                } else {
                    countText.setText(Integer.toString(count));
                }
            }
            // With no company, the avatar and name are left untouched, so a recycled row keeps the
            // values from its previous bind.
            if (null != companyBean) {
                Glide.with(avatarView.getContext())
                        .load(companyBean.getAvatar_thumb())
                        .dontAnimate()
                        .placeholder(R.mipmap.ic_teacher_head)
                        .into(avatarView);

                companyNameText.setText(companyBean.getName());
            }
            // The same holds for a missing message: its date and title are not reset.
            if (null != messageInfoBean) {
                timeText.setText(messageInfoBean.getSend_date());
                titleText.setText(messageInfoBean.getTitle());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
