/*
 * Renders a mixed list in one row layout, where each record's type decides which of three sections
 * of the row is shown. Type 1 shows a title with an icon, type 2 a station line with a button-like
 * time label, and any other type a plain "more" text. The holder looks up the views of all
 * sections once, and onBindViewHolder toggles their visibility per record. Colours come from the
 * record as strings and fall back to app colour resources when empty. Taps on the row's frame
 * layout go to an optional listener with the layout position.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.AntecedentBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyStationAdapter extends RecyclerView.Adapter<MyStationAdapter.MyViewHolder> {

    private Context                context;
    private List<AntecedentBean>   items;
    private OnItemClickListener listener;

    public MyStationAdapter(Context context, List<AntecedentBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AntecedentBean bean = items.get(position);
        // Each branch sets the visibility of all three sections because holders are recycled.
        // Skipping one would leave a section from the previously bound record on screen.
        if (bean.getType() == 1) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.stationContentLayout.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.GONE);
            holder.antecedentsView.setText(bean.getText().getValue());
            // Only type 1 loads an icon. The other branches leave whatever image was last loaded
            // into this view in place.
            Glide.with(context).load(bean.getImage().getUrl()).placeholder(R.mipmap.bg_default_all_course).into(holder.iconView);
        } else if (bean.getType() == 2) {
            holder.moreView.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.GONE);
            holder.stationContentLayout.setVisibility(View.VISIBLE);
            holder.stationNameView.setText(bean.getText().getValue());
            holder.timeView.setText(bean.getButton().getValue());
            String textColor = bean.getText().getColor();
            String buttonColor = bean.getButton().getColor();
            String buttonBackgroundColor = bean.getButton().getBcolor();
            // Color.parseColor accepts strings such as "#FF6600" or "#80FF6600". An empty or null
            // string falls back to a colour resource instead, and any other malformed string
            // throws IllegalArgumentException.
            if (TextUtils.isEmpty(textColor)) {
                holder.stationNameView.setTextColor(ContextCompat.getColor(context, R.color.black_2));
            } else {
                holder.stationNameView.setTextColor(Color.parseColor(textColor));
            }
            if (TextUtils.isEmpty(buttonColor)) {
                holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.black_1));
            } else {
                holder.timeView.setTextColor(Color.parseColor(buttonColor));
            }
            // With no background colour, the drawable resource is set afresh. This also replaces a
            // background that a recycled holder had mutated and recoloured.
            if (TextUtils.isEmpty(buttonBackgroundColor)) {
                holder.timeView.setBackgroundResource(R.drawable.shape_my_station_bg);
            } else {
                // Assumes the button background is a GradientDrawable; the cast fails for any
                // other drawable. The colour is applied to this view's own copy of the drawable.
                GradientDrawable drawable = (GradientDrawable) holder.timeView.getBackground().mutate();
                drawable.setColor(Color.parseColor(buttonBackgroundColor));
            }
        } else {
            holder.moreView.setVisibility(View.VISIBLE);
            holder.titleLayout.setVisibility(View.GONE);
            holder.stationContentLayout.setVisibility(View.GONE);
            holder.moreView.setText(bean.getText().getValue());
            String textColor = bean.getText().getColor();
            if (TextUtils.isEmpty(textColor)) {
                holder.moreView.setTextColor(ContextCompat.getColor(context, R.color.black_2));
            } else {
                holder.moreView.setTextColor(Color.parseColor(textColor));
            }
            // Unlike the type 2 button, the "more" row colours the whole view background,
            // replacing any drawable the layout gave it.
            String backgroundColor = bean.getBcolor();
            if (TextUtils.isEmpty(backgroundColor)) {
                holder.moreView.setBackgroundColor(ContextCompat.getColor(context, R.color.app_1));
            } else {
                holder.moreView.setBackgroundColor(Color.parseColor(backgroundColor));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_station, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FrameLayout      contentLayout;
        private ImageView        iconView;
        private RelativeLayout   titleLayout;
        private TextView         antecedentsView;
        private RelativeLayout   stationContentLayout;
        private TextView         stationNameView;
        private TextView         timeView;
        private TextView         moreView;

        public MyViewHolder(View itemView) {
            super(itemView);
            contentLayout = (FrameLayout) itemView.findViewById(R.id.fl_content);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_station_title);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            antecedentsView = (TextView) itemView.findViewById(R.id.tv_antecedents);

            stationContentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_station_content);
            stationNameView = (TextView) itemView.findViewById(R.id.tv_station_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);

            moreView = (TextView) itemView.findViewById(R.id.tv_station_more);

            // Only the outer frame layout is clickable, so all three row types report taps the
            // same way, and the listener must check the record's type itself.
            contentLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps do nothing.
            if (listener != null) {
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * The position passed is the layout position, an index into the list passed to the
     * constructor.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
