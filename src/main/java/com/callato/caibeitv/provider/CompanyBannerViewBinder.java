/*
 * Binds the company home banner to an auto-rolling RollPagerView: the holder sizes the pager once
 * when created, and each bind sets the indicator dots, builds a new BannerAdapter from the item's
 * list, attaches it and sets the play timing.
 */
package com.callato.caibeitv.provider;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.BannerAdapter;
import com.callato.caibeitv.database.model.BannerModel;
import com.callato.caibeitv.entity.CompanyBannerBean;
import com.callato.caibeitv.utils.Constant;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * description ：总公司首页中的Banner
 */

public class CompanyBannerViewBinder extends ItemViewBinder<CompanyBannerBean, CompanyBannerViewBinder.CompanyBannerViewHolder> {

    @Override
    @NonNull
    protected CompanyBannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_company_banner, parent, false);
        return new CompanyBannerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CompanyBannerViewHolder holder, @NonNull CompanyBannerBean item) {
        holder.bindBanners(item.list);
    }

    static class CompanyBannerViewHolder extends RecyclerView.ViewHolder {
        private RollPagerView rollPagerView;
        private BannerAdapter adapter;

        public CompanyBannerViewHolder(View itemView) {
            super(itemView);
            rollPagerView = (RollPagerView) itemView.findViewById(R.id.roll_view);
            // Height is 200/750 of the screen width with integer division; a 1080 px width gives
            // 1080 * 200 / 750 = 288.
            int height = Constant.SCREEN_WIDTH * 200 / 750;
            rollPagerView.getViewPager().setMinimumHeight(height);
            rollPagerView.getLayoutParams().height = height;
        }

        private void bindBanners(List<BannerModel> list) {
            // A single banner gets transparent dots so no indicator shows; any other size, zero
            // included, gets visible white dots.
            if (list.size() == 1) {
                rollPagerView.setHintView(new ColorPointHintView(rollPagerView.getContext(), Color.TRANSPARENT, Color.TRANSPARENT));
            } else {
                rollPagerView.setHintView(new ColorPointHintView(rollPagerView.getContext(), Color.WHITE, 0x89ffffff));
            }
            // The field is replaced on every bind, so it always refers to the adapter of the
            // current item.
            adapter = new BannerAdapter(list);
            rollPagerView.setAdapter(adapter);
            // Timing is set after attaching the adapter, the reverse of the community banner's
            // order, with the same delay of 3000 and duration of 500.
            rollPagerView.setPlayDelay(3000);
            rollPagerView.setAnimationDurtion(500);
            adapter.notifyDataSetChanged();
        }
    }
}
