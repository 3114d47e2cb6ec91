/*
 * Shows first-level course categories in a RecyclerView and highlights the one the caller marks as
 * selected. bind compares each category's c_category_id with the stored selection to choose flag
 * visibility, text color and bold. The adapter never changes the selection itself. A click only
 * reports the row position, and the caller must call setSelectedClassify and refresh the adapter
 * for the highlight to move.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CourseClassifyBean;

import java.util.List;

/**
 * 一级课程分类列表的adapter
 */
public class CourseClassifyOneAdapter extends RecyclerView.Adapter<CourseClassifyOneAdapter.ClassifyOneViewHolder> {
    private Context context;
    private List<CourseClassifyBean> classifies;
    private OnItemClickListener itemClickListener;
    /**
     * Compared by c_category_id, not by object identity, so any bean with the same id counts as
     * selected. Null means no row is highlighted.
     */
    private CourseClassifyBean selectedClassify;

    public CourseClassifyOneAdapter(Context context, List<CourseClassifyBean> classifies) {
        this.context = context;
        this.classifies = classifies;
    }

    @Override
    public int getItemCount() {
        return classifies.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does not rebind rows. The caller must refresh the adapter to move the highlight.
     */
    public void setSelectedClassify(CourseClassifyBean classify) {
        this.selectedClassify = classify;
    }

    /**
     * 获取当前选择的分类
     */
    public CourseClassifyBean getSelectedClassify() {
        return selectedClassify;
    }

    @Override
    @NonNull
    public ClassifyOneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_course_classify_one, parent, false);
        return new ClassifyOneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyOneViewHolder holder, int position) {
        holder.bind(classifies.get(position));
    }

    /**
     * 列表项事件监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected class ClassifyOneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout llContent;
        private View vFlag;
        private TextView tvName;

        public ClassifyOneViewHolder(View itemView) {
            super(itemView);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content_container);
            vFlag = itemView.findViewById(R.id.v_flag);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            llContent.setOnClickListener(this);
        }

        public void bind(CourseClassifyBean classify) {
            String categoryId = classify.getC_category_id();
            // 如果当前item是已选择的分类
            if (categoryId != null && selectedClassify != null && categoryId.equals(selectedClassify.getC_category_id())) {
                vFlag.setVisibility(View.VISIBLE);
                tvName.setTextColor(ContextCompat.getColor(context, R.color.black_transparent));
                // Fake bold is set on the paint, not through a typeface. postInvalidate asks the
                // view to redraw with the changed paint.
                tvName.getPaint().setFakeBoldText(true);
                tvName.postInvalidate();
            } else {
                // INVISIBLE keeps the flag's space in the layout, so the name stays in the same
                // place when selection changes.
                vFlag.setVisibility(View.INVISIBLE);
                tvName.setTextColor(ContextCompat.getColor(context, R.color.text_black_color_555));
                tvName.getPaint().setFakeBoldText(false);
                tvName.postInvalidate();
            }
            // 优先显示label，如果为空则显示name
            tvName.setText(TextUtils.isEmpty(classify.getLabel()) ? classify.getName() : classify.getLabel());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The container is the only view given this listener, so only it reports clicks,
                // using the row's current layout position.
                case R.id.ll_content_container:
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                    break;
            }
        }
    }
}
