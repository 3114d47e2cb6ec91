/*
 * Lists StationMapLabelBean titles with at most one highlighted row and reports row taps to an
 * OnItemClickListener. The highlight is decided in MyHolder.bind by comparing selectedPosition
 * with the holder's layout position, filling the row with app_1 and using white text when they
 * match. selectedPosition starts at -1, which matches no row, so nothing is highlighted until a
 * caller sets it.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.StationMapLabelBean;

import java.util.List;

public class StationMapLevelAdapter extends RecyclerView.Adapter<StationMapLevelAdapter.MyHolder> {

    private Context context;
    private List<StationMapLabelBean> items;
    private int selectedPosition = -1;

    public StationMapLevelAdapter(Context context, List<StationMapLabelBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        StationMapLabelBean bean = items.get(position);
        holder.bind(bean);
    }

    /**
     * Only stores the index; rows already on screen keep their colors until they are bound again,
     * for example after the caller calls one of the adapter's notify methods.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_station_map_level, parent, false);
        return new MyHolder(view);
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout contentLayout;
        private TextView titleView;

        public MyHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            titleView = (TextView) itemView.findViewById(R.id.tv_level_title);
            contentLayout.setOnClickListener(this);
        }

        /**
         * Both color branches run on every bind, so a reused holder loses any highlight from its
         * previous row. Example: with selectedPosition 2, the row at position 2 gets an app_1
         * background with white text, and every other row a white background with black_1 text.
         */
        public void bind(StationMapLabelBean bean) {
            if (selectedPosition == getLayoutPosition()) {
                contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.app_1));
                titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                titleView.setTextColor(ContextCompat.getColor(context, R.color.black_1));
            }
            titleView.setText(bean.getTitle());
        }

        @Override
        public void onClick(View v) {
            // Only ll_content registers this holder as its click listener, so it is the only case
            // that can arrive here.
            switch (v.getId()) {
                case R.id.ll_content:
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(v, getLayoutPosition());
                    break;
            }
        }
    }
}
