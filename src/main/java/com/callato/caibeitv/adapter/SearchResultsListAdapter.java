/*
 * Shows search results as course cards with a cover, title, type icon, learner count and price,
 * and colors the first match of each search keyword in the title red. setData swaps in the result
 * list and, when any are given, the keyword list, then redraws every row. Every item handed in
 * must be a CourseBean, because binding casts each DiscoverBean to it.
 */
package com.callato.caibeitv.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.entity.DiscoverBean;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsListAdapter extends RecyclerView.Adapter<SearchResultsListAdapter.ViewHolder> {

    private List<DiscoverBean> discovers = new ArrayList<>();//数据结构
    private OnItemClickListener listener;//点击事件
    private List<String> keywords = new ArrayList<>();//keyword

    @Override
    public int getItemCount() {
        return discovers.size();
    }

    public void setItemsOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<DiscoverBean> discovers, List<String> keywords) {
        this.discovers = discovers;
        // An empty keyword list keeps the previous keywords, so earlier highlights persist; a
        // non-empty list replaces them. A null keyword list throws here, because isEmpty is called
        // on it.
        if (!keywords.isEmpty()) {
            this.keywords = keywords;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_results_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.bind((CourseBean) discovers.get(position), keywords);
        holder.itemView.setFocusable(true);
        // The click handler is attached only if a listener was set before this bind. It reports
        // the position captured at bind time, not the row's position at the moment of the tap.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, position);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView titleText;
        private TextView studyCount;
        private TextView freeText;
        private ImageView typeIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.img_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            studyCount = (TextView) itemView.findViewById(R.id.tv_study_count);
            freeText = (TextView) itemView.findViewById(R.id.tv_free);
            typeIcon = (ImageView) itemView.findViewById(R.id.img_course_type);
        }

        public void bind(CourseBean bean, List<String> keywords) {
            Glide.with(coverImage.getContext())
                    .load(bean.cover).centerCrop().placeholder(R.mipmap.bg_card_img).crossFade()
                    .into(coverImage);

            // For each keyword, only its first case-insensitive match is colored. For example, the
            // title "Java Basics" with the keyword "java" gives start 0 and end 4, so "Java" turns
            // red. Keywords that are not found are skipped.
            SpannableStringBuilder style = new SpannableStringBuilder(bean.title);
            String text = "";
            for (int i = 0; i < keywords.size(); i++) {
                text = keywords.get(i);
                if (bean.title.toLowerCase().contains(text.toLowerCase())) {
                    int start = bean.title.toLowerCase().indexOf(text.toLowerCase());
                    int end = start + text.length();
                    style.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            titleText.setText(style);
            // Types "1" and "2" pick different icons. Any other type leaves the icon as it already
            // was.
            if ("1".equals(bean.type)) {
                typeIcon.setImageResource(R.mipmap.small_video_icon);
            } else if ("2".equals(bean.type)) {
                typeIcon.setImageResource(R.mipmap.small_page_icon);
            }

            studyCount.setText(bean.playCount + "人已学过");
            // A price of 0 shows the free label with the view enabled. Any other price shows the ￥
            // sign plus Utils.formatPrice and disables the view.
            if (bean.currentPrice == 0) {
                freeText.setText(R.string.free);
                freeText.setEnabled(true);
            } else {
                freeText.setText("￥" + Utils.formatPrice(bean.currentPrice));
                freeText.setEnabled(false);
            }
            // When isHidePrice is set, the price view is hidden whatever the price is.
            if (bean.isHidePrice) {
                freeText.setVisibility(View.GONE);
            } else {
                freeText.setVisibility(View.VISIBLE);
            }
        }
    }

}
