/*
 * Binds a list of TaskBean rows into a RecyclerView. Each row shows an icon, a title, a deadline
 * line, an optional bottom bar with data and delete actions, and an optional status badge.
 * onBindViewHolder sets the visibility of every optional view on each bind, so recycled holders
 * never keep another row's state. Each MyHolder is the click listener for its content area and
 * both action areas. It forwards taps, with the holder's layout position, to the single
 * OnItemClickListener set through setOnItemClickListener.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TaskBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class AllTaskAdapter extends RecyclerView.Adapter<AllTaskAdapter.MyHolder> {

    private Context context;
    private List<TaskBean> tasks;
    private OnItemClickListener itemClickListener;

    /**
     * The list is held by reference, so the caller must notify the adapter after changing it.
     */
    public AllTaskAdapter(Context context, List<TaskBean> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        TaskBean bean = tasks.get(position);
        Glide.with(context)
                .load(bean.getIcon())
                .placeholder(R.mipmap.bg_default_all_course)
                .into(holder.icon);
        holder.title.setText(bean.getTitle());
        // The end date is followed by a fixed suffix ("submit before") to form the deadline text.
        holder.time.setText(bean.getEnd_date() + " 前提交");

        int delete = bean.getCan_delete();
        int dataValue = bean.getCan_read_data();
        // The divider and bottom bar are hidden only when both flags are 0. Otherwise each action
        // shows according to its own flag. Example: can_delete = 1 and can_read_data = 0 shows the
        // divider, the bar and the delete area, and hides the data area.
        if (delete == 0 && dataValue == 0) {
            holder.line.setVisibility(View.GONE);
            holder.bottomStatus.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.bottomStatus.setVisibility(View.VISIBLE);
            if (delete == 0) {
                holder.deleteLayout.setVisibility(View.GONE);
            } else {
                holder.deleteLayout.setVisibility(View.VISIBLE);
            }

            if(dataValue == 0) {
                holder.dataLayout.setVisibility(View.GONE);
            }else {
                holder.dataLayout.setVisibility(View.VISIBLE);
            }
        }

        // A show_status_icon of 0 hides the badge. Otherwise status 3 picks the not-submitted
        // image, status 2 picks the ended image, and any other status picks the submitted image.
        if(bean.getShow_status_icon() == 0){
            holder.statusIcon.setVisibility(View.GONE);
        }else {
            holder.statusIcon.setVisibility(View.VISIBLE);
            if(bean.getStatus() == 3){
                holder.statusIcon.setImageResource(R.mipmap.x_message_not_submit);
            }else if(bean.getStatus() == 2){
                holder.statusIcon.setImageResource(R.mipmap.x_message_end);
            }else {
                holder.statusIcon.setImageResource(R.mipmap.x_message_submit);
            }
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, so RecyclerView adds it and
        // the parent's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private ImageView statusIcon;
        private TextView title;
        private TextView time;
        private View line;
        private LinearLayout bottomStatus;
        private LinearLayout dataLayout;
        private LinearLayout deleteLayout;

        public MyHolder(View itemView) {
            super(itemView);
            // The content layout is looked up only so the click listener can be attached to it; no
            // field holds it.
            RelativeLayout rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_task_status);
            title = (TextView) itemView.findViewById(R.id.tv_task_title);
            time = (TextView) itemView.findViewById(R.id.tv_task_time);
            line = itemView.findViewById(R.id.v_line);
            bottomStatus = (LinearLayout) itemView.findViewById(R.id.ll_bottom_status);
            dataLayout = (LinearLayout) itemView.findViewById(R.id.ll_task_data);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_task_delete);

            // One listener serves all three views; onClick tells them apart by view id.
            rlContent.setOnClickListener(this);
            dataLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, every tap is ignored. The data and delete areas share
            // onItemChildClick, so the receiver must check v.getId() to tell them apart.
            if(itemClickListener != null){
                switch (v.getId()){
                    case R.id.rl_content:
                        itemClickListener.onItemClick(v, getLayoutPosition());
                        break;
                    case R.id.ll_task_data:
                    case R.id.ll_task_delete:
                        itemClickListener.onItemChildClick(v, getLayoutPosition());
                        break;
                }
            }
        }
    }

    /**
     * Receives whole-row taps and action-area taps separately, each with the adapter position at
     * the time of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemChildClick(View v, int position);
    }
}
