/*
 * Lists task submissions as ranked rows. Each row shows a 1-based index, the submitter's avatar
 * and nickname, the job date, and a status label picked from the bean's status code. A tap on the
 * row's content area is reported to TaskItemClickListener with the row's layout position.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TaskDataListBean;
import com.callato.caibeitv.entity.TaskUserBean;
import com.callato.caibeitv.ui.view.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class TaskDataAdapter extends RecyclerView.Adapter<TaskDataAdapter.MyHolder> {
    private Context context;
    private List<TaskDataListBean> items;
    /**
     * Stays null until setOnItemClickListener is called; clicks made before then are dropped.
     */
    private TaskItemClickListener listener;

    public TaskDataAdapter(Context context, List<TaskDataListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(TaskItemClickListener listener) {
        this.listener = listener;
    }

    public interface TaskItemClickListener {

        void onItemClick(View view, int position);

    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The index shown is 1-based: position 0 displays "1".
        holder.indexText.setText((position + 1) + "");

        // The first three rows (shown as 1 to 3) are coloured yellows_1 and the rest black_3. Both
        // branches set the colour because a recycled top-three holder would otherwise keep yellow.
        if (position < 3) {
            holder.indexText.setTextColor(ContextCompat.getColor(context, R.color.yellows_1));
            holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.yellows_1));
        } else {
            holder.indexText.setTextColor(ContextCompat.getColor(context, R.color.black_3));
            holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.black_3));
        }

        TaskDataListBean bean = items.get(position);
        int status = bean.getStatus();
        String job_date = bean.getJob_date();
        TaskUserBean user = bean.getUser();

        // Status 2 shows green "submitted" and status 3 shows green "reviewed". Any other value,
        // including 0 or 1, falls to the red "not submitted" label.
        if (status == 2) {
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.green_1));
            holder.statusText.setText("已提交");
        } else if (status == 3) {
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.green_1));
            holder.statusText.setText("已批阅");
        } else {
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.red_1));
            holder.statusText.setText("未提交");
        }
        holder.dateText.setText(job_date);
        // Requires getUser to return a non-null user, since it is dereferenced here with no check.
        holder.nicknameText.setText(user.getNickname());
        // Loads the avatar as a bitmap, showing ic_teacher_head until the image arrives.
        Glide.with(context).load(user.getAvatar_thumb()).asBitmap().placeholder(R.mipmap.ic_teacher_head).into(holder.avatarView);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_data, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView indexText;
        private TextView statusText;
        private TextView dateText;
        private CircleImageView avatarView;
        private TextView nicknameText;

        public MyHolder(View v) {
            super(v);
            RelativeLayout contentLayout = (RelativeLayout) v.findViewById(R.id.rl_content);
            indexText = (TextView) v.findViewById(R.id.tv_index);
            avatarView = (CircleImageView) v.findViewById(R.id.iv_icon);
            nicknameText = (TextView) v.findViewById(R.id.tv_nickname);
            statusText = (TextView) v.findViewById(R.id.tv_is_submit);
            dateText = (TextView) v.findViewById(R.id.tv_task_time);

            // Only the content layout is clickable, and it reports through this holder's onClick.
            contentLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read when the tap happens, so it reflects the current layout.
                listener.onItemClick(v, getLayoutPosition());
            }
        }

    }
}
