/*
 * Renders task rows with a cover image, an optional colored status badge, a nested list of
 * description lines and an operation bar whose buttons depend on per-task permission flags. Each
 * holder wires its four tap targets to itself once, and because holders are reused, bind
 * reconfigures every part for the current bean. Taps go to an OnTaskClickListener with the layout
 * position, and taps on description lines are reported as content taps. The listener is optional
 * and is set through setOnItemClickListener.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TrainingGroupStudyTaskBean;
import com.callato.caibeitv.entity.TrainingGroupStudyTaskDescribesBean;
import com.callato.caibeitv.entity.TrainingGroupStudyTaskStatusBean;
import com.callato.caibeitv.ui.view.nestview.NestBaseAdapter;
import com.callato.caibeitv.ui.view.nestview.NestFullListView;
import com.callato.caibeitv.ui.view.nestview.NestViewHolder;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表 Adapter
 */
public class TrainingGroupStudyTaskAdapter extends RecyclerView.Adapter<TrainingGroupStudyTaskAdapter.MyHolder> {

    /**
     * Four callbacks, one for each tap target in a row; each receives the tapped view and the
     * row's layout position.
     */
    public interface OnTaskClickListener {
        void onContentClick(View view, int position);
        void onSendResultClick(View view, int position);
        void onDataClick(View view, int position);
        void onDeleteClick(View view, int position);
    }

    private Context context;
    private List<TrainingGroupStudyTaskBean> tasks;
    /**
     * Null until it is set; while it is null, every tap is ignored, including taps from the
     * description list.
     */
    private OnTaskClickListener listener;

    public TrainingGroupStudyTaskAdapter(Context context, List<TrainingGroupStudyTaskBean> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public void setOnItemClickListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(tasks.get(position));
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_training_group_study_task, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView cover;
        private TextView status;
        private TextView title;
        private NestFullListView describesList;

        private LinearLayout operationLayout;
        private FrameLayout sendResultLayout;
        private View sendResultLine;
        private FrameLayout dataLayout;
        private View dataLine;
        private FrameLayout deleteLayout;
        private View halvingLine;

        /**
         * Only the content area and the three operation buttons get this holder as their click
         * listener; the divider views are only shown or hidden in bind.
         */
        public MyHolder(View itemView) {
            super(itemView);
            LinearLayout content = itemView.findViewById(R.id.ll_content);
            sendResultLayout = itemView.findViewById(R.id.fl_send_result);
            dataLayout = itemView.findViewById(R.id.fl_data);
            deleteLayout = itemView.findViewById(R.id.fl_delete);
            cover = itemView.findViewById(R.id.iv_cover);
            status = itemView.findViewById(R.id.tv_status);
            title = itemView.findViewById(R.id.tv_title);
            describesList = itemView.findViewById(R.id.lv_task_describes);
            operationLayout = itemView.findViewById(R.id.ll_operation);
            halvingLine = itemView.findViewById(R.id.v_halving_line);
            sendResultLine = itemView.findViewById(R.id.v_send_result_line);
            dataLine = itemView.findViewById(R.id.v_data_line);
            content.setOnClickListener(this);
            sendResultLayout.setOnClickListener(this);
            dataLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
        }

        protected void bind(TrainingGroupStudyTaskBean bean) {
            Glide.with(context).load(bean.getIcon()).placeholder(R.mipmap.bg_default_all_course).into(cover);
            title.setText(bean.getTitle());
            TrainingGroupStudyTaskStatusBean statusBean = bean.getStatus();
            // The badge appears only when a status object exists and is_show is 1; otherwise it is
            // removed from the layout.
            if (statusBean != null && statusBean.getIs_show() == 1) {
                status.setVisibility(View.VISIBLE);
                status.setText(statusBean.getText());
                // mutate gives this view its own drawable, so recoloring the badge does not change
                // other rows that share the same background resource. Color.parseColor throws on
                // an unrecognised string, and the catch skips the remaining color calls, so a row
                // can keep colors from an earlier binding.
                try {
                    ((GradientDrawable)status.getBackground().mutate()).setColor(Color.parseColor(statusBean.getBg_color()));
                    status.setTextColor(Color.parseColor(statusBean.getText_color()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                status.setVisibility(View.GONE);
            }
            ArrayList<TrainingGroupStudyTaskDescribesBean> describes = bean.getDescribes();
            // A null or empty description list hides the nested view; otherwise the view is
            // rebuilt for this task.
            if (describes != null && describes.size() > 0) {
                describesList.setVisibility(View.VISIBLE);
                bindDescribes(describes);
            } else {
                describesList.setVisibility(View.GONE);
            }
            int canDelete = bean.getCan_delete();
            int canReadData = bean.getCan_read_data();
            int canReleaseExam = bean.getCan_release_exam();
            // The whole bar and the divider above it are hidden only when all three flags are 0.
            // Each button below is shown only when its flag is 1.
            if (canDelete == 0 && canReadData == 0 && canReleaseExam == 0) {
                operationLayout.setVisibility(View.GONE);
                halvingLine.setVisibility(View.GONE);
            } else {
                operationLayout.setVisibility(View.VISIBLE);
                halvingLine.setVisibility(View.VISIBLE);
                // A button's trailing separator is VISIBLE when another button follows it and
                // INVISIBLE otherwise, so it keeps its space but is not drawn. Example:
                // canReleaseExam 1, canReadData 0 and canDelete 1 show send-result with its line,
                // hide data, and show delete.
                if (canReleaseExam == 1) {
                    sendResultLayout.setVisibility(View.VISIBLE);
                    if (canReadData == 1 || canDelete == 1) {
                        sendResultLine.setVisibility(View.VISIBLE);
                    } else {
                        sendResultLine.setVisibility(View.INVISIBLE);
                    }
                } else {
                    sendResultLayout.setVisibility(View.GONE);
                }
                // The data button's separator depends only on whether delete follows it, since
                // send-result sits before it.
                if (canReadData == 1) {
                    dataLayout.setVisibility(View.VISIBLE);
                    if (canDelete == 1) {
                        dataLine.setVisibility(View.VISIBLE);
                    } else {
                        dataLine.setVisibility(View.INVISIBLE);
                    }
                } else {
                    dataLayout.setVisibility(View.GONE);
                }
                if (canDelete == 1) {
                    deleteLayout.setVisibility(View.VISIBLE);
                }else {
                    deleteLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The view id picks the callback. getLayoutPosition is read at tap time, so it
            // reflects the row's current place in the list.
            if (listener != null) {
                final int id = v.getId();
                switch (id) {
                    case R.id.ll_content:
                        listener.onContentClick(v, getLayoutPosition());
                        break;
                    case R.id.fl_send_result:
                        listener.onSendResultClick(v, getLayoutPosition());
                        break;
                    case R.id.fl_data:
                        listener.onDataClick(v, getLayoutPosition());
                        break;
                    case R.id.fl_delete:
                        listener.onDeleteClick(v, getLayoutPosition());
                        break;
                    default:
                        break;
                }
            }
        }

        private void bindDescribes(ArrayList<TrainingGroupStudyTaskDescribesBean> describes) {
            // Clears rows left by a previous binding of this recycled holder before the new
            // adapter adds its own.
            describesList.removeAllViews();
            // A new listener is set on each bind so it reads the holder's current position; a tap
            // on a description line counts as a tap on the whole task.
            describesList.setOnItemClickListener(new NestFullListView.OnItemClickListener() {
                @Override
                public void onItemClick(NestFullListView nestFullListView, View view, int i) {
                    if (listener != null) {
                        listener.onContentClick(view, getLayoutPosition());
                    }
                }
            });
            describesList.setAdapter(new NestBaseAdapter<TrainingGroupStudyTaskDescribesBean>(R.layout.item_training_group_study_task_describe,
                    describes) {
                @Override
                public void onBind(int i, TrainingGroupStudyTaskDescribesBean describesBean, NestViewHolder nestViewHolder) {
                    ImageView describeIcon = (ImageView) nestViewHolder.getView(R.id.iv_describe_icon);
                    String icon = describesBean.getIcon();
                    // An empty icon string hides the image; otherwise the icon is loaded into it.
                    if (TextUtils.isEmpty(icon)) {
                        describeIcon.setVisibility(View.GONE);
                    } else {
                        describeIcon.setVisibility(View.VISIBLE);
                        Glide.with(context).load(icon).into(describeIcon);
                    }
                    TextView describeContent = (TextView) nestViewHolder.getView(R.id.tv_describe_content);
                    describeContent.setText(describesBean.getText());
                    String textColor = describesBean.getText_color();
                    // An empty or unparsable text color falls back to the black_3 color resource,
                    // so every description line always gets a color set.
                    if (TextUtils.isEmpty(textColor)) {
                        describeContent.setTextColor(ContextCompat.getColor(context, R.color.black_3));
                    } else {
                        try {
                            describeContent.setTextColor(Color.parseColor(textColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                            describeContent.setTextColor(ContextCompat.getColor(context, R.color.black_3));
                        }
                    }
                }
            });
        }

    }
}
