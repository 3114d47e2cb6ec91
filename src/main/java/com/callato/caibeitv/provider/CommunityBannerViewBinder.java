/*
 * Binds a banner item of the discover list to an auto-rolling pager: onCreateViewHolder inflates
 * the banner layout and the holder sizes the pager once, and each bind passes the item's banner
 * list to the holder, which sets the indicator dots, timing and a fresh adapter.
 */
package com.callato.caibeitv.provider;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.CommunityBannerAdapter;
import com.callato.caibeitv.entity.CommunityBannerBean;
import com.callato.caibeitv.entity.CommunityBannerDataBean;
import com.callato.caibeitv.ui.view.CaibeiRollerView;
import com.callato.caibeitv.utils.Constant;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * description ：发现页 - Banner
 */
public class CommunityBannerViewBinder extends ItemViewBinder<CommunityBannerDataBean, CommunityBannerViewBinder.CommunityBannerViewHolder> {

    @Override
    @NonNull
    protected CommunityBannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_community_banner, parent, false);
        return new CommunityBannerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommunityBannerViewHolder holder, @NonNull CommunityBannerDataBean item) {
        holder.bindBanners(item.getBannerDatas());
    }

    static class CommunityBannerViewHolder extends RecyclerView.ViewHolder {

        private CaibeiRollerView rollerView;

        public CommunityBannerViewHolder(View itemView) {
            super(itemView);
            rollerView = (CaibeiRollerView) itemView.findViewById(R.id.cbrv_banner);
            // Height keeps a 12:5 ratio to the screen width with integer division; a 1080 px width
            // gives 1080 * 5 / 12 = 450.
            int height = Constant.SCREEN_WIDTH * 5 / 12;
            rollerView.getViewPager().setMinimumHeight(height);
            rollerView.getLayoutParams().height = height;
        }

        public void bindBanners(List<CommunityBannerBean> datas) {
            // With a single banner both dot colours are transparent so no indicator shows; any
            // other count, zero included, gets visible dots.
            if (datas.size() == 1) {
                rollerView.setHintView(new ColorPointHintView(rollerView.getContext(), Color.TRANSPARENT, Color.TRANSPARENT));
            } else {
                rollerView.setHintView(new ColorPointHintView(rollerView.getContext(), Color.WHITE, 0x89ffffff));
            }
            // Timing is set before the adapter here, with a play delay of 3000 and an animation
            // duration of 500.
            rollerView.setPlayDelay(3000);
            rollerView.setAnimationDurtion(500);
            // A new adapter is built on every bind, so a recycled holder never keeps the previous
            // item's banners.
            CommunityBannerAdapter bannerAdapter = new CommunityBannerAdapter(datas);
            rollerView.setAdapter(bannerAdapter);
        }
    }
}
