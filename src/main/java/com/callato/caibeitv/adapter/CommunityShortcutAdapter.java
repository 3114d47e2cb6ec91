/*
 * Lays out a horizontal strip of community shortcuts, each with an icon and a title that follow a
 * link when tapped. setShortcuts replaces the internal list. Each bind first resizes the row from
 * the screen width and the number of shortcuts, then loads the icon and title. A tap follows the
 * shortcut's link and logs a statistics event.
 */
package com.callato.caibeitv.adapter;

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
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.DisplayUtil;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityShortcutAdapter extends RecyclerView.Adapter<CommunityShortcutAdapter.MyHolder> {
    /**
     * setShortcuts clears and refills this list but does not notify the adapter, so the caller
     * must trigger a refresh.
     */
    private List<CommunityShortcutBean> shortcuts = new ArrayList<>();

    @Override
    public int getItemCount() {
        return shortcuts.size();
    }

    public void setShortcuts(List<CommunityShortcutBean> shortcuts) {
        this.shortcuts.clear();
        this.shortcuts.addAll(shortcuts);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shortcut, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(position);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout container;
        private ImageView iconView;
        private TextView titleView;

        public MyHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_shortcut);
            iconView = (ImageView) itemView.findViewById(R.id.iv_shortcut_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_shortcut_title);
            container.setOnClickListener(this);
        }

        private void updateItemLayout(int position) {
            // Usable width is the screen width minus 50dp. For example, a 1080px screen at density
            // 3 gives 1080 - 150 = 930px.
            int itemWidth = Constant.SCREEN_WIDTH - DisplayUtil.dip2px(container.getContext(), 50.0F);
            ViewGroup.MarginLayoutParams params =
                    (RecyclerView.LayoutParams) container.getLayoutParams();
            if (shortcuts.size() >= 4) {
                // 如果是大于等于4个的,则默认宽度为1/4,如果是首位或末位,则需要设置margin
                params.width = itemWidth / 4;
                if (position == 0) {
                    params.setMargins(DisplayUtil.dip2px(container.getContext(), 25.0F), 0, 0, 0);
                } else if (shortcuts.size() > 4 && position == shortcuts.size() - 1) {
                    params.setMargins(0, 0, DisplayUtil.dip2px(container.getContext(), 25.0F), 0);
                } else {
                    params.setMargins(0, 0, 0, 0);
                }
            } else {
                // 均分
                params.width = itemWidth / shortcuts.size();
                if (position == 0) {
                    params.setMargins(DisplayUtil.dip2px(container.getContext(), 25.0F), 0, 0, 0);
                }else {
                    params.setMargins(0, 0, 0, 0);
                }
            }
        }

        public void bind(int position) {
            // Layout is reset on every bind, so a recycled holder doesn't keep the width or
            // margins of its earlier position.
            updateItemLayout(position);
            CommunityShortcutBean shortcut = shortcuts.get(position);
            Glide.with(iconView.getContext())
                    .load(shortcut.getIcon())
                    .placeholder(R.color.image_bg)
                    .centerCrop()
                    .into(iconView);
            titleView.setText(shortcut.getTitle());
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_shortcut) {
                // The position is read when the tap happens, so the link matches the row currently
                // shown.
                Utils.processUrlJump(v.getContext(), shortcuts.get(getLayoutPosition()).getLink());

                // 统计事件
                HashMap<String, String> params = new HashMap<>();
                params.put("link", shortcuts.get(getLayoutPosition()).getLink());
                EventStatistics.getSingleton().logEvent("20000000", "community_practice",
                        System.currentTimeMillis(), 0L, params);
            }
        }
    }
}
