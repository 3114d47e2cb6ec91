/*
 * Displays a row of tag labels and reports each tap to a listener along with the currently stored
 * selection index. Each tag's highlighted or plain style comes from the bean's own isSelect flag,
 * not from selectedPosition. The adapter never changes either value itself, so the caller has to
 * update the beans and call setSelectedPosition to keep the two in step.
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
import com.callato.caibeitv.entity.TrainingGroupStudyDetailTagBean;

import java.util.List;

/**
 * 创建任务 Tag
 */
public class TrainingGroupStudyDetailTagAdapter extends RecyclerView.Adapter<TrainingGroupStudyDetailTagAdapter.MyHolder> {

    public interface OnTagClickListener {
        void onItemClick(View view, int selectedPosition, int position);
    }

    private Context context;
    private List<TrainingGroupStudyDetailTagBean> tags;
    private OnTagClickListener listener;
    /**
     * Index reported as the current selection on each tap. It starts at 0 and changes only through
     * setSelectedPosition.
     */
    private int selectedPosition = 0;

    public TrainingGroupStudyDetailTagAdapter(Context context, List<TrainingGroupStudyDetailTagBean> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void setOnItemClickListener(OnTagClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        TrainingGroupStudyDetailTagBean bean = tags.get(position);
        holder.bind(bean);
    }

    /**
     * Only stores the index; it neither restyles rows nor notifies the adapter, so a redraw has to
     * be requested separately.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }

    public int getSelectedPosition(){
        return this.selectedPosition;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_training_group_study_detail_tag, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView title;

        public MyHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_tag);
            FrameLayout content = itemView.findViewById(R.id.ff_content);
            content.setOnClickListener(this);
        }

        public void bind(TrainingGroupStudyDetailTagBean bean){
            title.setText(bean.getTitle());
            // Both the background and the text color are set in each branch, so a recycled row
            // never keeps the look of the other state.
            if (bean.isSelect()) {
                title.setBackgroundResource(R.drawable.shape_training_group_task_tag_select_bg);
                title.setTextColor(ContextCompat.getColor(context, R.color.app_1));
            } else {
                title.setBackgroundResource(R.drawable.shape_training_group_task_tag_unselect_bg);
                title.setTextColor(ContextCompat.getColor(context, R.color.black_3));
            }
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            switch (id) {
                case R.id.ff_content:
                    if (listener != null) {
                        // Passes the stored index and the tapped row's position so the listener
                        // can compare them, for example selectedPosition 0 with a tap on row 2.
                        listener.onItemClick(v, selectedPosition, getLayoutPosition());
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
