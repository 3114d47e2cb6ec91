/*
 * Binds the discover page footer with two clickable entries that each open an activity for the
 * footer bean's trade id. The holder registers itself as click listener for both views once, bind
 * only remembers the current bean, and onClick reads that bean at click time, so a recycled holder
 * acts on whatever was bound last.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.DiscoverCategoryActivity;
import com.callato.caibeitv.activity.TradeInterestActivity;
import com.callato.caibeitv.entity.CommunityFooterBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * description ：发现页 - Footer
 */
public class CommunityFooterViewBinder extends ItemViewBinder<CommunityFooterBean, CommunityFooterViewBinder.CommunityFooterViewHolder> {

    @Override
    @NonNull
    protected CommunityFooterViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_community_footer, parent, false);
        return new CommunityFooterViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommunityFooterViewHolder holder, @NonNull CommunityFooterBean item) {
        holder.bind(item);
    }

    static class CommunityFooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CommunityFooterBean footerBean;

        public CommunityFooterViewHolder(View itemView) {
            super(itemView);
            TextView allCourseView = (TextView) itemView.findViewById(R.id.tv_all_course);
            TextView selectView = (TextView) itemView.findViewById(R.id.tv_select_interest);

            // Listeners are set once; because they read the field at click time, rebinding needs
            // no new listeners.
            allCourseView.setOnClickListener(this);
            selectView.setOnClickListener(this);
        }

        public void bind(CommunityFooterBean bean) {
            footerBean = bean;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; any id other than the two entries does nothing.
            switch (v.getId()) {
                case R.id.tv_all_course:
                    // The null check covers a click before the first bind; without a bean nothing
                    // is opened.
                    if (footerBean != null)
                        DiscoverCategoryActivity.showActivity(v.getContext(), footerBean.getTradeId());
                    break;
                case R.id.tv_select_interest:
                    if (footerBean != null)
                        TradeInterestActivity.showActivity(v.getContext(), 1, footerBean.getTradeId());
                    break;
            }
        }
    }
}
