/*
 * Binds a recommended course card: bind stores the bean and fills the cover, title, description,
 * price, teacher and status views, each optional part shown only when its sub-bean exists and its
 * display flag equals 1. Clicking the card layout opens the bean's link through the shared URL
 * jump helper and logs an event carrying that link. Every branch sets visibility explicitly,
 * because a recycled holder may still carry the state of an earlier course.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CommunityRecommendCourseBean;
import com.callato.caibeitv.entity.CommunityRecommendCoursePriceBean;
import com.callato.caibeitv.entity.CommunityRecommendCourseStatusBean;
import com.callato.caibeitv.entity.CommunityRecommendCourseTeacherBean;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.utils.Utils;

import java.util.HashMap;

import me.drakeet.multitype.ItemViewBinder;

/**
 * description ：发现页 - 推荐课程
 */
public class CommunityRecommendCourseViewBinder extends ItemViewBinder<CommunityRecommendCourseBean, CommunityRecommendCourseViewBinder.CommunityRecommendCourseViewHolder> {

    @Override
    @NonNull
    protected CommunityRecommendCourseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_community_recommend_course, parent, false);
        return new CommunityRecommendCourseViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommunityRecommendCourseViewHolder holder, @NonNull CommunityRecommendCourseBean item) {
        holder.bind(item);
    }

    static class CommunityRecommendCourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private TextView titleView;
        private TextView priceView;
        private TextView describeView;
        private TextView teacherView;
        private TextView statusView;

        /**
         * Kept from the last bind so the click handler acts on the course currently shown.
         */
        private CommunityRecommendCourseBean bean;

        public CommunityRecommendCourseViewHolder(View itemView) {
            super(itemView);
            LinearLayout courseLayout = (LinearLayout) itemView.findViewById(R.id.ll_recommend_course);
            iconView = (ImageView) itemView.findViewById(R.id.iv_course_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_course_title);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            describeView = (TextView) itemView.findViewById(R.id.tv_course_content);
            teacherView = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            statusView = (TextView) itemView.findViewById(R.id.tv_study_count);

            courseLayout.setOnClickListener(this);
        }

        public void bind(CommunityRecommendCourseBean bean) {
            this.bean = bean;

            // A missing or unflagged cover is hidden with GONE so the text takes its space; a
            // shown one is loaded by Glide center-cropped, with the image background colour as
            // placeholder.
            if (bean.getCover() != null) {
                if (bean.getCover().getDisplay() == 1) {
                    iconView.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(iconView.getContext()).load(bean.getCover().getUrl())
                            .placeholder(R.color.image_bg)
                            .centerCrop().into(iconView);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            } else {
                iconView.setVisibility(View.GONE);
            }

            titleView.setText(bean.getTitle());
            describeView.setText(bean.getDescribe());

            // Price rules: no price bean or a flag other than 1 hides it; a price of 0 shows the
            // free string with the view enabled; any other value shows ¥ plus Utils.formatPrice of
            // it with the view disabled, so the two cases differ in enabled state as well as text.
            CommunityRecommendCoursePriceBean priceBean = bean.getPrice();
            if (priceBean == null) {
                priceView.setVisibility(View.GONE);
            } else {
                if (priceBean.getDisplay() == 1) {
                    priceView.setVisibility(View.VISIBLE);
                    int price = priceBean.getPrice();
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
            }

            // Teacher and status use INVISIBLE rather than GONE, so their slots keep their space
            // whether or not they show.
            CommunityRecommendCourseTeacherBean teacherBean = bean.getTeacher();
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

            CommunityRecommendCourseStatusBean statusBean = bean.getStatus();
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

        @Override
        public void onClick(View v) {
            // Only the card layout registers this listener, and the id check keeps the jump tied
            // to that layout.
            if (v.getId() == R.id.ll_recommend_course) {
                if (bean != null) {
                    // The status view serves only as a source of Context here.
                    Utils.processUrlJump(statusView.getContext(), bean.getLink());
                    // The event carries the link as its only parameter and the current time as its
                    // timestamp.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("link", bean.getLink());
                    EventStatistics.getSingleton().logEvent("20000000", "community_recommend_course", System.currentTimeMillis(), 0L, params);
                }
            }
        }
    }
}
