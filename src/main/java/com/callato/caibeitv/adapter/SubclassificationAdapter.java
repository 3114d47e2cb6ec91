/*
 * Lists CourseCategoryLabelBean titles in a RecyclerView where the last item is styled apart from
 * the rest, and reports taps on a row's ll_content layout to an optional OnItemClickListener with
 * its position. MyHolder.bind chooses the style by comparing the holder's layout position with
 * getItemCount() - 1, which reads the adapter's current list size.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CourseCategoryLabelBean;

import java.util.List;

public class SubclassificationAdapter extends RecyclerView.Adapter<SubclassificationAdapter.MyHolder> {

    private Context context;
    private List<CourseCategoryLabelBean> items;

    public SubclassificationAdapter(Context context, List<CourseCategoryLabelBean> items) {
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
        CourseCategoryLabelBean item = items.get(position);
        holder.bind(item);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_new_category, parent, false);
        MyHolder holder = new MyHolder(itemView);
        return holder;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private ImageView arrowView;

        public MyHolder(View itemView) {
            super(itemView);
            LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            titleView = (TextView) itemView.findViewById(R.id.tv_category_name);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
            contentLayout.setOnClickListener(this);
        }

        public void bind(CourseCategoryLabelBean bean) {
            titleView.setText(bean.getTitle());
            // The last row drops its arrow and uses app_1 text; every other row shows the arrow
            // with black_3 text. Example: with three items, positions 0 and 1 get arrows and
            // position 2 is highlighted. Because the style depends on list size, rows bound before
            // an item is appended keep their old style until they are rebound.
            if (getLayoutPosition() == getItemCount() - 1) {
                arrowView.setVisibility(View.GONE);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.app_1));
            } else {
                arrowView.setVisibility(View.VISIBLE);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.black_3));
            }
        }

        @Override
        public void onClick(View v) {
            // Only ll_content has this holder as its click listener, so that id is the only case
            // that reaches the switch.
            switch (v.getId()) {
                case R.id.ll_content:
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(v, getLayoutPosition());
                    break;
            }
        }
    }
}
