/*
 * Feeds a looping RollPagerView banner. getRealCount reports the number of banner records, and
 * getView inflates a fresh image page for a position, loading the record's image with Glide and
 * attaching a click handler. A tap opens the record's link through Utils.processUrlJump. It then
 * logs the tap to two trackers, one of which receives the link as a parameter.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CommunityBannerBean;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

/**
 * 社区顶部Banner适配器
 *
 */
public class NewCommunityBannerAdapter extends LoopPagerAdapter {

    private final Context context;
    private final List<CommunityBannerBean> items;

    public NewCommunityBannerAdapter(RollPagerView viewPager, Context context, List<CommunityBannerBean> items) {
        super(viewPager);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_community_banner_image, container, false);
        bindImage((ImageView) view.findViewById(R.id.iv_image), position);
        return view;
    }

    @Override
    public int getRealCount() {
        return items.size();
    }

    private void bindImage(ImageView imageView, int position) {
        final CommunityBannerBean bean = items.get(position);
        Glide.with(imageView.getContext()).load(bean.getImage()).asBitmap().placeholder(R.mipmap.bg_default_detail_subject).into(imageView);
        // The bean is captured as a final local, so each page's click handler keeps the record it
        // was bound with.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump's return value is ignored, so both events are logged even when the link
                // cannot be opened.
                Utils.processUrlJump(v.getContext(), bean.getLink());
                HashMap<String, String> params = new HashMap<>();
                params.put("link", bean.getLink());
                EventStatistics.getSingleton().logEvent(
                        "20000000",
                        "community_banner",
                        System.currentTimeMillis(),
                        0L,
                        params);

                EventTracker.create("101300010004")
                        .setMaterialId(EventTracker.businessType)
                        .send();
            }
        });
    }
}
