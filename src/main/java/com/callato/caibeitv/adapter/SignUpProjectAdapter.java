/*
 * Lists sign-up projects as cards whose cover, price, teacher and status parts each carry their
 * own display flag, so the data decides which parts appear. MyHolder.bind goes through these parts
 * in turn and hides a part when its bean is null or its display flag is not 1. Taps on the card
 * body go to an OnItemClickListener with the current position, and onBindViewHolder only hands off
 * to bind.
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
import com.callato.caibeitv.entity.CommunityRecommendCoursePriceBean;
import com.callato.caibeitv.entity.CommunityRecommendCourseStatusBean;
import com.callato.caibeitv.entity.CommunityRecommendCourseTeacherBean;
import com.callato.caibeitv.entity.SignUpProjectBean;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Description：报名项目列表 Adapter
 */
public class SignUpProjectAdapter extends RecyclerView.Adapter<SignUpProjectAdapter.MyHolder> {

    private Context context;
    private List<SignUpProjectBean> projects;
    /**
     * Optional; onClick checks it for null when a tap happens.
     */
    private OnItemClickListener itemClickListener;

    public SignUpProjectAdapter(Context context, List<SignUpProjectBean> projects) {
        this.context = context;
        this.projects = projects;
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_sign_up_project, parent, false);
        return new MyHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        holder.bind(projects.get(position));
    }

    /**
     * 项目点击监听器
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * RecyclerView 数据绑定ViewHolder
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView coverView;
        private TextView titleView;
        private TextView priceView;
        private TextView describeView;
        private TextView teacherView;
        private TextView statusView;

        public MyHolder(View itemView) {
            super(itemView);
            LinearLayout contentLayout = itemView.findViewById(R.id.ll_recommend_course);
            coverView = itemView.findViewById(R.id.iv_course_icon);
            titleView = itemView.findViewById(R.id.tv_course_title);
            priceView = itemView.findViewById(R.id.tv_price);
            describeView = itemView.findViewById(R.id.tv_course_content);
            teacherView = itemView.findViewById(R.id.tv_teacher_name);
            statusView = itemView.findViewById(R.id.tv_study_count);
            contentLayout.setOnClickListener(this);
        }

        /**
         * 数据绑定
         */
        public void bind(SignUpProjectBean projectModel) {
            // A null cover or a display value other than 1 sets the image to GONE, so the card
            // closes up the space it would take.
            if (projectModel.getCover() != null) {
                if (projectModel.getCover().getDisplay() == 1) {
                    coverView.setVisibility(View.VISIBLE);
                    // Uses coverView's own context; the image is center-cropped, with the image_bg
                    // colour shown while it loads.
                    Glide.with(coverView.getContext())
                            .load(projectModel.getCover().getUrl())
                            .placeholder(R.color.image_bg)
                            .centerCrop()
                            .into(coverView);
                } else {
                    coverView.setVisibility(View.GONE);
                }
            } else {
                coverView.setVisibility(View.GONE);
            }
            titleView.setText(projectModel.getTitle());
            describeView.setText(projectModel.getDescribe());
            // Price follows the same rule as the cover: a null bean or a display value other than
            // 1 hides the view with GONE.
            CommunityRecommendCoursePriceBean priceBean = projectModel.getPrice();
            if (priceBean == null) {
                priceView.setVisibility(View.GONE);
            } else if (priceBean.getDisplay() == 1) {
                priceView.setVisibility(View.VISIBLE);
                int price = priceBean.getPrice();
                // A price of 0 shows the free string and enables the view; any other value shows ¥
                // plus the Utils.formatPrice result and disables it, and the layout decides how
                // each state looks.
                if (price == 0) {
                    priceView.setText(R.string.free);
                    priceView.setEnabled(true);
                } else {
                    priceView.setText("¥" + Utils.formatPrice(price));
                    priceView.setEnabled(false);
                }
            } else {
                priceView.setVisibility(View.GONE);
            }
            // Teacher and status use INVISIBLE rather than GONE, so they keep their space and the
            // text around them stays in place even when hidden, unlike the cover and the price.
            CommunityRecommendCourseTeacherBean teacherBean = projectModel.getTeacher();
            if (teacherBean != null) {
                if (teacherBean.getDisplay() == 1) {
                    teacherView.setVisibility(View.VISIBLE);
                    teacherView.setText(teacherBean.getName());
                } else {
                    teacherView.setVisibility(View.INVISIBLE);
                }
            } else {
                teacherView.setVisibility(View.INVISIBLE);
            }
            // Same rule as the teacher: the name is shown only when the bean exists and its
            // display flag is 1.
            CommunityRecommendCourseStatusBean statusBean = projectModel.getStatus();
            if (statusBean != null) {
                if (statusBean.getDisplay() == 1) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(statusBean.getName());
                } else {
                    statusView.setVisibility(View.INVISIBLE);
                }
            } else {
                statusView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * 条目点击事件
         */
        @Override
        public void onClick(View view) {
            // The id check limits the callback to the card body, and the position is read at tap
            // time.
            if (view.getId() == R.id.ll_recommend_course && itemClickListener != null) {
                itemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }
}
