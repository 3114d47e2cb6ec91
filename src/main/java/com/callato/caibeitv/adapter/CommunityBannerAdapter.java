/*
 * Feeds a rotating banner pager with one full-size image per community banner. Views are created
 * empty in getView and filled in onBind, which loads the image and attaches the click handler. A
 * tap follows the banner's link and logs a statistics event. Destroyed pages drop their bitmap.
 */
package com.callato.caibeitv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CommunityBannerBean;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.ui.view.CommunityBannerImageView;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*************************************************************
 * 社区页面banner轮播adapter
 *************************************************************/


public class CommunityBannerAdapter extends StaticPagerAdapter {
    /**
     * Starts empty and receives a copy of the constructor's list, so later changes to the caller's
     * list don't change the page count.
     */
    private List<CommunityBannerBean> banners = new ArrayList<>();

    public CommunityBannerAdapter(List<CommunityBannerBean> ids) {
        this.banners.clear();
        this.banners.addAll(ids);
    }

    @Override
    public View getView(ViewGroup container, int i) {
        // Only builds the view here; the image and the click handler are set separately in onBind.
        ImageView view = new CommunityBannerImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        super.destroyItem(container, position, view);
        // Clearing the bitmap stops a destroyed page from keeping a reference to its image.
        if (view instanceof CommunityBannerImageView) {
            ((ImageView) view).setImageBitmap(null);
        }
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public void onBind(View view, final int i) {
        super.onBind(view, i);
        final CommunityBannerBean banner = banners.get(i);
        // The placeholder color shows until the image loads; centerCrop crops the loaded image
        // before it is set on the view.
        Glide.with(view.getContext()).load(banner.getImage()).placeholder(R.color.image_bg).centerCrop().into((ImageView) view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler captures this page's banner, so each page follows and logs its own
                // link.
                Utils.processUrlJump(v.getContext(), banner.getLink());
                // 统计事件
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("link", banner.getLink());
                EventStatistics.getSingleton().logEvent("20000000", "community_banner",
                        System.currentTimeMillis(), 0L, params);
            }
        });
    }
}
