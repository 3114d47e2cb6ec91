/*
 * Shows the second level of project categories: each row has a title and, below it, its children
 * as tags that a FlexboxLayout wraps across lines. Taps go to one ClassifyClickListener: the title
 * reports its row position, and a tag reports the row position plus the tapped child bean. The
 * title uses the child label when it is non-empty, otherwise the label, while tags always use the
 * label.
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
import com.callato.caibeitv.entity.ProjectClassifyBean;
import com.callato.caibeitv.utils.DeviceInfoUtil;

import java.util.List;

/**
 * 项目分类适配器 第二层分类
 */

public class ProjectClassifyTwoAdapter extends RecyclerView.Adapter<ProjectClassifyTwoAdapter.ClassifyTwoViewHolder> {

    private Context context;
    private List<ProjectClassifyBean> items;
    private ClassifyClickListener classifyClickListener;

    public ProjectClassifyTwoAdapter(Context context, List<ProjectClassifyBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ClassifyClickListener listener) {
        this.classifyClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyTwoViewHolder holder, int position) {
        ProjectClassifyBean classifyBean = items.get(position);
        holder.bind(classifyBean);
    }

    @Override
    @NonNull
    public ClassifyTwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_project_classify_two, parent, false);
        return new ClassifyTwoViewHolder(view);
    }

    public interface ClassifyClickListener {
        void onClassifyClick(View view, int position);

        void onTagClick(View view, int position, ProjectClassifyBean classifyBean);
    }

    protected class ClassifyTwoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText;
        private RelativeLayout containerLayout;
        private FrameLayout childContainer;
        private FlexboxLayout tagContainer;

        public ClassifyTwoViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            containerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_classify_two_container);
            childContainer = (FrameLayout) itemView.findViewById(R.id.fl_content_container);
            tagContainer = (FlexboxLayout) itemView.findViewById(R.id.fl_classify_tag);
            containerLayout.setOnClickListener(this);
        }

        public void bind(ProjectClassifyBean classifyBean) {

            String label;
            if (TextUtils.isEmpty(classifyBean.getChildLabel())) {
                label = classifyBean.getLabel();
            } else {
                label = classifyBean.getChildLabel();
            }
            nameText.setText(label);

             // Rows without children hide the tag area. Otherwise the tags are rebuilt from
             // scratch, removing the old ones first so a recycled row does not keep another
             // category's tags.
             List<ProjectClassifyBean> children = classifyBean.getChildren();
            if (children != null && children.size() > 0) {
                childContainer.setVisibility(View.VISIBLE);
                tagContainer.removeAllViews();
                for (ProjectClassifyBean two : children) {
                    // The tag is inflated with no parent, so the layout's root params are not
                    // applied; explicit wrap-content params with a 5 dp margin on every side are
                    // added below.
                    TextView tagText = (TextView) LayoutInflater.from(context).inflate(R.layout.item_classify_tag, null);
                    if (TextUtils.isEmpty(two.getLabel())) {
                    }
                    tagText.setText(two.getLabel());
                    FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    int p = DeviceInfoUtil.dip2px(context, 5);
                    layoutParams.setMargins(p, p, p, p);
                    // The row position is captured here at bind time, unlike the title click,
                    // which reads it at tap time.
                    tagText.setOnClickListener(new TagClickListener(getLayoutPosition(), two));
                    tagContainer.addView(tagText, layoutParams);
                }
            } else {
                childContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Only taps on the title container are handled here, since each tag has its own
            // TagClickListener.
            if (view.getId() == R.id.rl_classify_two_container) {
                if (classifyClickListener != null) {
                    classifyClickListener.onClassifyClick(view, getLayoutPosition());
                }
            }
        }
    }

    /**
     * Carries one tag's row position and child bean so onTagClick receives both without a lookup.
     * It does nothing when no listener is registered.
     */
    public class TagClickListener implements View.OnClickListener {

        private int position;
        private ProjectClassifyBean classifyBean;

        public TagClickListener(int position, ProjectClassifyBean classifyBean) {
            this.position = position;
            this.classifyBean = classifyBean;
        }

        @Override
        public void onClick(View view) {
            if (classifyClickListener != null) {
                classifyClickListener.onTagClick(view, position, classifyBean);
            }
        }
    }

}
