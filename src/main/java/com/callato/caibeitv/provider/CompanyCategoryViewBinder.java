/*
 * Binds a company section header: the holder finds the title and more views once, and each bind
 * sets the title and, when the bean has a link, shows the more view with a click listener that
 * opens that link.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CompanyTitleBean;
import com.callato.caibeitv.utils.Utils;

import me.drakeet.multitype.ItemViewBinder;

public class CompanyCategoryViewBinder extends ItemViewBinder<CompanyTitleBean, CompanyCategoryViewBinder.CompanyCategoryViewHolder> {

    @Override
    @NonNull
    protected CompanyCategoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_company_category, parent, false);
        return new CompanyCategoryViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CompanyCategoryViewHolder holder, @NonNull final CompanyTitleBean bean) {
        holder.bind(bean);
    }

    static class CompanyCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView moreView;

        public CompanyCategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            moreView = (TextView) itemView.findViewById(R.id.more);
        }

        private void bind(final CompanyTitleBean bean) {
            titleView.setText(bean.title);
            // TextUtils.isEmpty treats null and "" alike, so either hides the more view; setting
            // GONE here also clears a visible state left from an earlier bean on a recycled
            // holder.
            if (TextUtils.isEmpty(bean.link)) {
                moreView.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
                // A new listener is set on each bind and captures this bean, replacing the
                // previous one; a hidden view keeps its old listener but takes no clicks while
                // GONE.
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.processUrlJump(moreView.getContext(), bean.link);
                    }
                });
            }
        }
    }
}
