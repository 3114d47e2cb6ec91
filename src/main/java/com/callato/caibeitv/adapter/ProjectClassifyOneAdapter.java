/*
 * Shows the first level of project categories. The row whose id matches selectedItem is marked
 * with a visible flag, bold text and a different color. Each row's label is its child label when
 * that is non-empty, otherwise its label. A tap only reports the row's position to the registered
 * ItemClickListener. The adapter never changes the selection itself, so the highlight moves only
 * after the caller calls setSelectedItem and the rows are rebound.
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
import com.callato.caibeitv.entity.ProjectClassifyBean;

import java.util.List;

/**
 * 项目分类适配器 第一层分类
 */

public class ProjectClassifyOneAdapter extends RecyclerView.Adapter<ProjectClassifyOneAdapter.ClassifyOneViewHolder> {

    private Context context;
    private List<ProjectClassifyBean> items;
    private ItemClickListener itemClickListener;

    /**
     * Compared by id rather than by reference, so a newly loaded bean with the same id still
     * counts as selected.
     */
    private ProjectClassifyBean selectedItem; // 选中的分类

    public ProjectClassifyOneAdapter(Context context, List<ProjectClassifyBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedItem(ProjectClassifyBean item) {
        this.selectedItem = item;
    }

    public ProjectClassifyBean getSelectedItem() {
        return selectedItem;
    }

    @Override
    @NonNull
    public ClassifyOneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_project_classify_one, parent, false);
        return new ClassifyOneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyOneViewHolder holder, int position) {
        ProjectClassifyBean classifyBean = items.get(position);
        holder.bind(classifyBean);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    protected class ClassifyOneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout contentContainer;
        private View flagView;
        private TextView nameText;

        public ClassifyOneViewHolder(View itemView) {
            super(itemView);
            contentContainer = (LinearLayout) itemView.findViewById(R.id.ll_content_container);
            flagView = itemView.findViewById(R.id.v_flag);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            contentContainer.setOnClickListener(this);
        }

        public void bind(ProjectClassifyBean classifyBean) {
            String classifyId = classifyBean.getId();
            // Null ids never match, and with no selected item every row is drawn unselected. Both
            // branches set all three styles because holders are recycled.
            if (classifyId != null && selectedItem != null && classifyId.equals(selectedItem.getId())) {
                flagView.setVisibility(View.VISIBLE);
                nameText.setTextColor(ContextCompat.getColor(context, R.color.black_transparent));
                // Fake bold is a paint flag rather than a typeface change, so postInvalidate is
                // called to redraw the text with it.
                nameText.getPaint().setFakeBoldText(true);
                nameText.postInvalidate();
            }else {
                // INVISIBLE keeps the flag's space, so the text does not shift between selected
                // and unselected rows.
                flagView.setVisibility(View.INVISIBLE);
                nameText.setTextColor(ContextCompat.getColor(context, R.color.text_black_color_555));
                nameText.getPaint().setFakeBoldText(false);
                nameText.postInvalidate();
            }

            String label;
            if (TextUtils.isEmpty(classifyBean.getChildLabel())) {
                label = classifyBean.getLabel();
            } else {
                label = classifyBean.getChildLabel();
            }
            nameText.setText(label);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ll_content_container) {
                if (itemClickListener != null) {
                    // The position is read at tap time, so it stays correct after items move.
                    itemClickListener.onItemClick(view, getLayoutPosition());
                }
            }
        }
    }

}
