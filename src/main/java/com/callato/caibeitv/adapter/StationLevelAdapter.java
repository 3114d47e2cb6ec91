/*
 * Shows StationLevelBean titles as a single-choice list in which one row is drawn as selected.
 * selectedPosition starts at 0, so the first row is highlighted before any choice;
 * setSelectedPosition stores a new index and calls notifyDataSetChanged so every visible row is
 * rebound and the old highlight is cleared. Clicks on a row's ll_content layout go to an optional
 * OnItemClickListener with the row position; the adapter does not change the selection itself, so
 * the highlight moves only when a caller calls setSelectedPosition.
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
import com.callato.caibeitv.entity.StationLevelBean;

import java.util.List;

public class StationLevelAdapter extends RecyclerView.Adapter<StationLevelAdapter.MyViewHolder> {

    private Context context;
    private List<StationLevelBean> items;
    /**
     * Index into items of the highlighted row; a value outside 0 to size minus 1 leaves every row
     * unhighlighted.
     */
    private int selectedPosition = 0;

    public StationLevelAdapter(Context context, List<StationLevelBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StationLevelBean item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // Each branch sets background, flag visibility and text color, so a recycled holder never
        // keeps the styling of the row it showed before. INVISIBLE rather than GONE keeps the
        // flag's space, so titles stay aligned in both states.
        if (selectedPosition == position) {
            holder.contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.flagView.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black_1));
        } else {
            holder.contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.background));
            holder.flagView.setVisibility(View.INVISIBLE);
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black_3));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_station_level, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout contentLayout;
        private View flagView;
        private TextView titleView;

        public MyViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            flagView = itemView.findViewById(R.id.v_flag);
            titleView = (TextView) itemView.findViewById(R.id.tv_station_level);
            contentLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
