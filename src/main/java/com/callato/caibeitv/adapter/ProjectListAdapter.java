/*
 * Binds a list of StudiesBean records to study cards in a RecyclerView, one card per bean in list
 * order. The adapter keeps the caller's list and a bigLayout flag. getItemViewType turns the flag
 * into view type 0 or 1, and onCreateViewHolder picks one of two layouts from that type; both
 * layouts share the same holder and binding. Each bind loads the cover through Glide and fills the
 * title, join count, coloured label and price. It also sets a click that sends a tracking event
 * before opening the detail screen for the bean's id.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.ProjectDetailActivity;
import com.callato.caibeitv.entity.StudiesBean;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.ui.view.ImageTextMixView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 项目列表适配器
 */
public class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.ProjectListViewHolder> {

    /**
     * Used to inflate the layouts, to give Glide its lifecycle and to start the detail activity
     * from a row click.
     */
    private Context context;

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly, so the
     * caller's changes show only after the caller notifies the adapter.
     */
    private List<StudiesBean> beans;

    private boolean bigLayout = true;

    public ProjectListAdapter(Context context, List<StudiesBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so the whole list switches between the two layouts
        // together rather than row by row.
        if (bigLayout) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Only stores the flag and does not notify, so rows already on screen keep their layout until
     * the caller refreshes the adapter.
     */
    public void setBigLayout(boolean b) {
        this.bigLayout = b;
    }

    @NonNull
    @Override
    public ProjectListViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view = null;
        ProjectListViewHolder holder;
        // Type 1 comes from bigLayout being false, and type 0 from it being true.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tp_list_view_big, parent, false);
            holder = new ProjectListViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_tp_list_view_small, parent, false);
            holder = new ProjectListViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(
            @NonNull ProjectListViewHolder holder, int position) {
        StudiesBean bean = beans.get(position);
        holder.bind(bean);
    }

    protected class ProjectListViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;

        private TextView label;

        private ImageTextMixView title;

        private TextView summary;

        private TextView price;

        public ProjectListViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.img_cover);
            label = (TextView) itemView.findViewById(R.id.tv_label);
            title = (ImageTextMixView) itemView.findViewById(R.id.tv_title);
            summary = (TextView) itemView.findViewById(R.id.tv_summary);
            price = (TextView) itemView.findViewById(R.id.tv_free);
        }

        public void bind(final StudiesBean bean) {
            // The placeholder fills the ImageView while the cover loads, so a recycled card does
            // not keep showing the previous cover.
            Glide.with(context).load(bean.getCover()).crossFade()
                    .placeholder(R.mipmap.bg_card_img).into(cover);
            title.setText(bean.getName());
            summary.setText(summary.getContext()
                    .getString(R.string.join_num, bean.getJoin_num()));

            label.setText(bean.getLabel_title());
            label.setBackground(createLabelBackground(bean.getLabel_color()));

            // Visibility is set on every bind, so a recycled row never keeps the price state of
            // the bean it showed before.
            price.setVisibility(bean.isShowPrice() ? View.VISIBLE : View.GONE);
            price.setText(bean.getPrice());
            // Free items get the boxed background and the app_1 colour, and others get no
            // background and the orange colour; both branches set both values, so recycled views
            // are fully reset.
            if (bean.is_free()) {
                price.setBackgroundResource(R.drawable.price_box);
                price.setTextColor(ContextCompat.getColor(
                        price.getContext(), R.color.app_1));
            } else {
                price.setBackground(null);
                price.setTextColor(ContextCompat.getColor(
                        price.getContext(), R.color.app_orange));
            }

            // clearImage removes a badge left by an earlier bind of the same holder.
            if (bean.getMust_learn()) {
                title.setImageDrawable(R.mipmap.must);
            } else {
                title.clearImage();
            }

            // Copied into a final local so the anonymous listener keeps the id from this bind.
            final String id = bean.getId();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.sendTargetEvent("100400010003", id);
                    ProjectDetailActivity.showActivity(context, id, 0);
                }
            });
        }

        /**
         * Color.parseColor throws IllegalArgumentException on malformed strings such as "red1",
         * so a null, empty or malformed label colour falls back to a transparent background.
         */
        private Drawable createLabelBackground(String color) {
            // Eight values give the x and y radius of each of the four corners, 5 px each; the
            // null inset and inner radii make a solid rounded rectangle.
            float[] outerR = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
            RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            // 设置颜色
            int labelColor = Color.TRANSPARENT;
            if (color != null && !color.isEmpty()) {
                try {
                    labelColor = Color.parseColor(color);
                } catch (IllegalArgumentException e) {
                    labelColor = Color.TRANSPARENT;
                }
            }
            shapeDrawable.getPaint().setColor(labelColor);
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            return shapeDrawable;
        }
    }
}
