/*
 * Shows course sub-category labels as selectable chips, with at most one chip highlighted. The
 * highlighted index is kept in the adapter. Each holder compares that index with its own position
 * when it binds and picks the selected or normal background and text color. Taps go to an optional
 * listener, which gets the tapped position.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CourseCategoryLabelBean;

import java.util.List;

public class ChildCourseCategoryAdapter extends RecyclerView.Adapter<ChildCourseCategoryAdapter.MyHolder> {

    private Context context;
    private List<CourseCategoryLabelBean> labels;
    /**
     * -1 matches no row, so no chip is highlighted until setSelectedPosition is called with a real
     * index.
     */
    private int selectedPosition = -1;
    private ChildCategoryClickListener itemClickListener;

    public ChildCourseCategoryAdapter(Context context, List<CourseCategoryLabelBean> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public void setOnItemClickListener(ChildCategoryClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(labels.get(position));
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; rows change their highlight only when they are bound again, for
        // example after notifyDataSetChanged.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_child_course_category, parent, false);
        return new MyHolder(itemView);
    }

    public interface ChildCategoryClickListener {
        void onItemClick(View v, int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FrameLayout container;
        private TextView titleView;

        public MyHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.fl_content);
            titleView = (TextView) itemView.findViewById(R.id.tv_label);
            container.setOnClickListener(this);
        }

        public void bind(CourseCategoryLabelBean label) {
            titleView.setText(label.getTitle());
            // Both branches set the background and the text color, so a recycled holder never
            // keeps the highlight from an earlier row.
            if (selectedPosition == getLayoutPosition()) {
                container.setBackgroundResource(R.drawable.shape_course_category_select_bg);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.app_1));
            } else {
                container.setBackgroundResource(R.drawable.shape_course_category_bg);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.black_1));
            }
        }

        @Override
        public void onClick(View v) {
            // Only the chip container has this handler, so the check always passes; a null
            // listener makes the tap do nothing.
            if (v.getId() == R.id.fl_content) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getLayoutPosition());
                }
            }
        }
    }
}
