/*
 * Lists task templates, each shown with an icon and a name. Tapping a template's layout reports
 * that row's layout position to the TemplateClickListener set by the host.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TaskTemplateBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class TaskTemplateAdapter extends RecyclerView.Adapter<TaskTemplateAdapter.MyViewHolder> {
    private Context context;
    private List<TaskTemplateBean> items;
    /**
     * Stays null until setOnItemClickListener is called, and taps are dropped while it is null.
     */
    private TemplateClickListener listener;

    public TaskTemplateAdapter(Context context, List<TaskTemplateBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(TemplateClickListener listener) {
        this.listener = listener;
    }

    public interface TemplateClickListener {

        void onTemplateClick(View view, int position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TaskTemplateBean bean = items.get(position);
        // Shows bg_default_all_course until the template icon has loaded.
        Glide.with(context).load(bean.getIcon()).placeholder(R.mipmap.bg_default_all_course).into(holder.iconView);
        holder.titleView.setText(bean.getName());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_template, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView titleView;

        public MyViewHolder(View view) {
            super(view);
            LinearLayout templateLayout = (LinearLayout) view.findViewById(R.id.ll_template);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            titleView = (TextView) view.findViewById(R.id.tv_text);

            // Only the template layout is registered, so taps elsewhere in the row do nothing.
            templateLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time, so it matches the current layout.
                listener.onTemplateClick(v, getLayoutPosition());
            }
        }

    }
}
