/*
 * Shows a row of shortcut entries, each an icon and a title, in a RecyclerView, and handles taps
 * on them. The holder is a static nested class, so the adapter passes it the same list reference
 * when creating it. bind fills the views, and onClick looks the tapped record up again by layout
 * position. A tap opens the record's link through Utils.processUrlJump and logs the tap with its
 * link. Three fixed titles also send an extra tracking event.
 */
package com.callato.caibeitv.adapter;

import android.annotation.SuppressLint;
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
import com.callato.caibeitv.entity.CommunityShortcutBean;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

/**
 * 新版微社区顶部 快捷入口 适配器
 *
 */
public class NewCommunityShortcutAdapter extends RecyclerView.Adapter<NewCommunityShortcutAdapter.CommunityShortcutViewHolder> {

    private final Context context;
    private final List<CommunityShortcutBean> items;

    public NewCommunityShortcutAdapter(Context context, List<CommunityShortcutBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityShortcutViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public CommunityShortcutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_community_shortcut_child, parent, false);
        // The holder gets the adapter's list itself, not a copy, so later changes to that list are
        // also seen by the holder's click lookups.
        return new CommunityShortcutViewHolder(view, items);
    }

    protected static class CommunityShortcutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView iconView;
        private final TextView titleView;

        private final List<CommunityShortcutBean> items;

        public CommunityShortcutViewHolder(View itemView, List<CommunityShortcutBean> items) {
            super(itemView);
            this.items = items;
            LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentLayout.setOnClickListener(this);
        }

        public void bind(CommunityShortcutBean bean) {
            // The colour resource serves as the placeholder while loading. centerCrop fills the
            // icon view, trimming the image where its aspect ratio differs.
            Glide.with(iconView.getContext()).load(bean.getIcon()).placeholder(R.color.image_bg).centerCrop().into(iconView);
            titleView.setText(bean.getTitle());
        }

        @Override
        @SuppressLint("NonConstantResourceId")
        public void onClick(View v) {
            // The id check limits handling to the content layout, the only view the holder
            // registered.
            if (v.getId() == R.id.ll_content) {
                final CommunityShortcutBean bean = items.get(getLayoutPosition());
                // The jump result is ignored, and the logEvent call below runs for every tap.
                // Titles outside the three cases send only that record.
                Utils.processUrlJump(v.getContext(), bean.getLink());
                HashMap<String, String> stringParams = new HashMap<>();
                stringParams.put("link", bean.getLink());
                EventStatistics.getSingleton().logEvent(
                        "20000000",
                        "community_practice",
                        System.currentTimeMillis(),
                        0L,
                        stringParams);
                // Matching is on the exact title text, so a shortcut whose title differs in any
                // way sends no extra event.
                switch (bean.getTitle()) {
                    case "答题":
                        EventTracker.create("101300010005")
                                .setMaterialId(EventTracker.businessType)
                                .send();
                        break;
                    case "资讯":
                        EventTracker.create("101300010006")
                                .setMaterialId(EventTracker.businessType)
                                .send();
                        break;
                    case "分类":
                        EventTracker.create("101300010007")
                                .setMaterialId(EventTracker.businessType)
                                .send();
                        break;
                }
            }
        }
    }

}
