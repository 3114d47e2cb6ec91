/*
 * Renders a list of station-map labels, each a title with an arrow image, where the arrow is
 * hidden on the final entry. onBindViewHolder passes each label to MyHolder.bind, which decides on
 * the arrow from the holder's layout position.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.StationMapLabelBean;

import java.util.List;

public class SelectLevelAdapter extends RecyclerView.Adapter<SelectLevelAdapter.MyHolder> {

    private Context context;
    private List<StationMapLabelBean> labels;

    public SelectLevelAdapter(Context context, List<StationMapLabelBean> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_station_map_select_level, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(labels.get(position));
    }

    /**
     * RecyclerView 数据绑定ViewHolder
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView arrowView;

        public MyHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_level_title);
            arrowView = itemView.findViewById(R.id.iv_level_arrow);
        }

        /**
         * 数据绑定
         */
        public void bind(StationMapLabelBean labelBean) {
            // Compares the holder's layout position with the last index; with 3 labels, only
            // position 2 hides the arrow. Both branches set the visibility, so a recycled holder
            // never keeps a stale GONE.
            if (getLayoutPosition() == labels.size() - 1) {
                arrowView.setVisibility(View.GONE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
            }
            titleView.setText(labelBean.getTitle());
        }
    }
}
