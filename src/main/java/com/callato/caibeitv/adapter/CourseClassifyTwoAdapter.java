/*
 * Shows one row per second-level course category, titled by its label or by its name when the
 * label is empty. Each row lays out its third-level children as tappable tags in a wrapping
 * FlexboxLayout. The row container and each tag report clicks through one shared
 * CourseClassifyItemClickListener: the container sends onItemClick with the row position, and a
 * tag sends onTagClick with the row position and the child bean. The listener field is read at
 * click time, so setOnItemClickListener can be called before or after rows are bound.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CourseClassifyBean;
import com.callato.caibeitv.utils.DeviceInfoUtil;

import java.util.List;

/**
 * 课程类型二级分类List适配器
 *
 */

public class CourseClassifyTwoAdapter extends RecyclerView.Adapter<CourseClassifyTwoAdapter.ClassifyTwoViewHolder> {

    private Context context;
    /**
     * Backing list, read on every count and bind; the reference is kept as given, so changes to it
     * show only after the caller notifies the adapter.
     */
    private List<CourseClassifyBean> classifyBeans;
    private CourseClassifyItemClickListener itemClickListener;

    public CourseClassifyTwoAdapter(Context context, List<CourseClassifyBean> classifyBeans) {
        this.context = context;
        this.classifyBeans = classifyBeans;
    }

    @Override
    public int getItemCount() {
        return classifyBeans.size();
    }

    public void setOnItemClickListener(CourseClassifyItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyTwoViewHolder holder, int position) {
        holder.bind(classifyBeans.get(position));
    }

    @NonNull
    @Override
    public ClassifyTwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_course_classify_two, parent, false);
        return new ClassifyTwoViewHolder(view);
    }

    protected class ClassifyTwoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        private RelativeLayout containerView;
        private FrameLayout contentContainer;
        private FlexboxLayout tagContainer;
        private TextView titleView;

        public ClassifyTwoViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            containerView = (RelativeLayout) itemView.findViewById(R.id.rl_classify_two_container);
            contentContainer = (FrameLayout) itemView.findViewById(R.id.fl_content_container);
            tagContainer = (FlexboxLayout) itemView.findViewById(R.id.fl_classify_tag);

            containerView.setOnClickListener(this);
        }

        public void bind(CourseClassifyBean bean) {
            // Falls back to the name when the label is null or empty, the same rule each tag uses
            // below.
            titleView.setText(TextUtils.isEmpty(bean.getLabel()) ? bean.getName() : bean.getLabel());
            List<CourseClassifyBean> threeItems = bean.get_items();
            // A null or empty child list hides the whole tag area with GONE, so it takes no space
            // in the row.
            if (threeItems != null && threeItems.size() > 0) {
                contentContainer.setVisibility(View.VISIBLE);

                // Holders are reused for other rows, so the previous bind's tags must be cleared
                // before adding this bean's, or they would pile up.
                tagContainer.removeAllViews();
                for (CourseClassifyBean threeBean : threeItems) {
                    // Inflated without a parent; the FlexboxLayout params built next are supplied
                    // when the tag is added.
                    TextView tag = (TextView) LayoutInflater.from(context).inflate(R.layout.item_classify_tag, null);
                    tag.setText(TextUtils.isEmpty(threeBean.getLabel()) ? threeBean.getName() : threeBean.getLabel());
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                                FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    // The same margin from DeviceInfoUtil.dip2px(context, 5) goes on all four
                    // sides of each tag.
                    int margin = DeviceInfoUtil.dip2px(context, 5);
                    params.setMargins(margin, margin, margin, margin);
                    // The row position is captured now, at bind time, and carried in the listener
                    // together with the child bean.
                    tag.setOnClickListener(new CourseClassifyTagClickListener(getLayoutPosition(), threeBean));
                    tagContainer.addView(tag, params);
                }
            } else {
                contentContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Only the container registers this handler, and the id check keeps any other view
            // from firing onItemClick.
            if (viewId == R.id.rl_classify_two_container) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, getLayoutPosition());
                }
            }
        }
    }

    public interface CourseClassifyItemClickListener {

        /**
         * TODO 点击第一类事件
         */
        void onItemClick(View view, int position);

        /**
         * TODO 点击第二类标签事件
         */
        void onTagClick(View view, int position, CourseClassifyBean bean);
    }

    /**
     * Per-tag click handler holding the row position and child bean fixed at bind; it forwards
     * them to the adapter's current listener, or does nothing while none is set.
     */
    public class CourseClassifyTagClickListener implements View.OnClickListener {

        private CourseClassifyBean bean;
        private int position;

        public CourseClassifyTagClickListener(int position, CourseClassifyBean bean) {
            this.position = position;
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onTagClick(view, position, bean);
            }
        }
    }
}
