/*
 * Lists tasks in a RecyclerView, binding each task directly in onBindViewHolder rather than
 * through the holder. Each row shows an icon, a title, a deadline label and an optional status
 * badge. An optional bottom bar shows data and delete actions according to two permission flags.
 * The holder registers three click targets and routes them to two listener callbacks: the row body
 * to onContentClick and either bottom action to onActionClick. The listener tells the two actions
 * apart by the view's id.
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

public class MyTaskAdapter extends RecyclerView.Adapter<MyTaskAdapter.MyHolder> {
    private Context                  context;
    private List<TaskBean>           items;
    private OnItemClickListener listener;

    public MyTaskAdapter(Context context, List<TaskBean> items) {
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
    public void onBindViewHolder(MyHolder holder, int position) {
        TaskBean bean = items.get(position);
        Glide.with(context).load(bean.getIcon()).placeholder(R.mipmap.bg_default_all_course).into(holder.iconView);
        holder.titleView.setText(bean.getTitle());

        // The end date is shown as stored, with a fixed suffix appended. No date formatting
        // happens here.
        holder.timeView.setText(bean.getEnd_date() + " 前提交");

        int canDelete = bean.getCan_delete();
        int canReadData = bean.getCan_read_data();
        // The divider and the whole bottom bar are hidden only when both flags are 0; otherwise,
        // each action is shown when its own flag is nonzero. For example, can_delete 1 and
        // can_read_data 0 shows the divider and the bar with only the delete action.
        if (canDelete == 0 && canReadData == 0) {
            holder.lineView.setVisibility(View.GONE);
            holder.bottomStatusLayout.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.bottomStatusLayout.setVisibility(View.VISIBLE);
            if (canDelete == 0) {
                holder.deleteLayout.setVisibility(View.GONE);
            } else {
                holder.deleteLayout.setVisibility(View.VISIBLE);
            }
            if (canReadData == 0) {
                holder.dataLayout.setVisibility(View.GONE);
            } else {
                holder.dataLayout.setVisibility(View.VISIBLE);
            }
        }
        // A show flag of 0 hides the badge. Otherwise statuses 3 and 2 each pick their own image,
        // and any other status, including 0 or 1, gets the remaining image.
        if (bean.getShow_status_icon() == 0) {
            holder.statusIcon.setVisibility(View.GONE);
        } else {
            holder.statusIcon.setVisibility(View.VISIBLE);
            if (bean.getStatus() == 3) {
                holder.statusIcon.setImageResource(R.mipmap.x_message_not_submit);
            } else if (bean.getStatus() == 2) {
                holder.statusIcon.setImageResource(R.mipmap.x_message_end);
            } else {
                holder.statusIcon.setImageResource(R.mipmap.x_message_submit);
            }
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView      iconView;
        private ImageView      statusIcon;
        private TextView       titleView;
        private TextView       timeView;
        private View           lineView;
        private LinearLayout   bottomStatusLayout;
        private LinearLayout   dataLayout;
        private LinearLayout   deleteLayout;

        public MyHolder(View itemView) {
            super(itemView);
            // Kept as a local because it is only needed to register the click listener. onClick
            // tells it apart by its id.
            RelativeLayout contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_task_status);
            titleView = (TextView) itemView.findViewById(R.id.tv_task_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_task_time);

            lineView = itemView.findViewById(R.id.v_line);
            bottomStatusLayout = (LinearLayout) itemView.findViewById(R.id.ll_bottom_status);
            dataLayout = (LinearLayout) itemView.findViewById(R.id.ll_task_data);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_task_delete);

            contentLayout.setOnClickListener(this);
            dataLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // A click on any other view id falls through the switch and is ignored. The tapped
                // view is passed on so the listener can tell data from delete by its id.
                switch (v.getId()) {
                    case R.id.rl_content:
                        listener.onContentClick(v, getLayoutPosition());
                        break;
                    case R.id.ll_task_data:
                    case R.id.ll_task_delete:
                        listener.onActionClick(v, getLayoutPosition());
                        break;
                }
            }
        }
    }

    /**
     * Both callbacks receive the holder's layout position at tap time.
     */
    public interface OnItemClickListener {
        void onContentClick(View view, int position);
        void onActionClick(View view, int position);
    }
}
