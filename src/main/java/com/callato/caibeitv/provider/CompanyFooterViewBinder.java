/*
 * Binds the company home footer, a single more entry that opens the category screen; the item
 * carries no data, so all the work happens when the holder is created.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.CategoryActivityNew;
import com.callato.caibeitv.entity.CompanyFooterBean;

import me.drakeet.multitype.ItemViewBinder;

public class CompanyFooterViewBinder extends ItemViewBinder<CompanyFooterBean, CompanyFooterViewBinder.CompanyFooterViewHolder> {

    @Override
    @NonNull
    protected CompanyFooterViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_company_foot, parent, false);
        view.setFocusable(true);
        return new CompanyFooterViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CompanyFooterViewHolder holder, @NonNull CompanyFooterBean item) {
    }

    static class CompanyFooterViewHolder extends RecyclerView.ViewHolder {
        private View bottomMoreView;

        public CompanyFooterViewHolder(View itemView) {
            super(itemView);
            bottomMoreView = itemView.findViewById(R.id.view_bottom_more);
            bottomMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Launches the category activity with the clicked view's context.
                    CategoryActivityNew.launch(bottomMoreView.getContext());
                }
            });
        }
    }
}
