/*
 * Lists study items in a RecyclerView, each row showing an icon, a title and a marker for
 * unfinished work. Taps on a row go to an optional listener along with the row's position. Rows
 * are inflated in onCreateViewHolder, sized once in the holder constructor and filled by the
 * holder's bind.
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
import com.callato.caibeitv.entity.TrainingGroupStudyBean;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 科目列表 Adapter
 */
public class TrainingGroupStudyAdapter extends RecyclerView.Adapter<TrainingGroupStudyAdapter.MyHolder>{

    /**
     * Callback for row taps; position is the holder's layout position at the moment of the tap.
     */
    public interface OnStudyItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;
    private List<TrainingGroupStudyBean> items;
    /**
     * Stays null until setOnItemClickListener is called, and taps made before that are dropped.
     */
    private OnStudyItemClickListener listener;

    public TrainingGroupStudyAdapter(Context context, List<TrainingGroupStudyBean> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnStudyItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        TrainingGroupStudyBean bean = items.get(position);
        holder.bind(bean);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_training_group_study, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private ImageView taskPoint;
        private TextView title;

        public MyHolder(View itemView) {
            super(itemView);
            LinearLayout content = itemView.findViewById(R.id.wll_content);
            // Each row's content is a quarter of the screen width, for example 270 px on a 1080 px
            // wide display. This is done once per holder because the width does not depend on the
            // bound item.
            int width = (int) (0.25f * context.getResources().getDisplayMetrics().widthPixels);
            ViewGroup.LayoutParams contentParams = content.getLayoutParams();
            contentParams.width = width;
            content.setLayoutParams(contentParams);
            icon = itemView.findViewById(R.id.iv_icon);
            taskPoint = itemView.findViewById(R.id.iv_task_point);
            title = itemView.findViewById(R.id.tv_title);
            content.setOnClickListener(this);
        }

        public void bind(TrainingGroupStudyBean bean) {
            Glide.with(context).load(bean.getIcon()).asBitmap().placeholder(R.mipmap.bg_default_all_course).into(icon);
            title.setText(bean.getTitle());
            // Only the value 1 shows the marker; any other value hides it, and GONE also frees its
            // space in the layout.
            if (bean.getHas_uncompleted_asset() == 1) {
                taskPoint.setVisibility(View.VISIBLE);
            } else {
                taskPoint.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Only the content container registers this listener, so the switch has a single case.
            final int id = v.getId();
            switch (id) {
                case R.id.wll_content:
                    if (listener != null) {
                        listener.onItemClick(v, getLayoutPosition());
                    }
                    break;
            }
        }

    }

}
