/*
 * Lists StationDemandBean titles in a RecyclerView and reports taps to an optional
 * OnItemClickListener. Rows come from item_station_demand; each holder finds the title view and
 * registers itself as the click handler on the rl_content layout, and onClick forwards the clicked
 * view and the holder's layout position. The listener can be set or replaced at any time, since
 * each click reads the field afresh.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.StationDemandBean;

import java.util.List;

public class StationDemandAdapter extends RecyclerView.Adapter<StationDemandAdapter.MyViewHolder> {

    private Context context;
    private List<StationDemandBean> items;

    public StationDemandAdapter(Context context, List<StationDemandBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Passing null turns click reporting off, because onClick checks for null before calling.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StationDemandBean item = items.get(position);
        holder.titleView.setText(item.getTitle());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_station_demand, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;

        public MyViewHolder(View itemView) {
            super(itemView);
            RelativeLayout contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            titleView = (TextView) itemView.findViewById(R.id.tv_station_demand);
            contentLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's current position in the laid-out list, which the
            // listener can use to index into the same list the adapter was built with.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
