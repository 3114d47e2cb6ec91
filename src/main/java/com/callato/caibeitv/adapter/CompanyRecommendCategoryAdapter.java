/*
 * Lists featured courses, each row showing a cover, title, viewer count, a "new" tag, and a type
 * icon with length or size text. setCourses only swaps the list, so the caller must refresh the
 * adapter afterward. Clicking a row opens CourseDetailActivity with the converted course and "2".
 * If the course was marked new, the click also clears that flag and rebinds all rows so the tag
 * disappears. The holder caches which type's icons it already shows in the type text's tag, so
 * recycled rows reload drawables only when the type changes.
 */
package com.callato.caibeitv.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选课程适配器
 */

public class CompanyRecommendCategoryAdapter extends RecyclerView.Adapter<CompanyRecommendCategoryAdapter.RecommendCategoryHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setCourses is called.
     */
    private List<CourseBean> courses = new ArrayList<>();

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Replaces the reference without notifying the adapter. Passing null makes getItemCount throw.
     */
    public void setCourses(List<CourseBean> courses) {
        this.courses = courses;
    }

    @Override
    public RecommendCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_category_view, parent, false);
        return new RecommendCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecommendCategoryHolder holder, final int position) {
        holder.bind(courses.get(position));
        holder.itemView.setFocusable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the course again at click time, using the position captured when the row
                // was bound.
                CourseBean course = courses.get(position);
                CourseDetailActivity.launch(holder.itemView.getContext(), CourseBean.ChangeTo(course), "2");
                // Changes the bean inside the list. notifyDataSetChanged then rebinds every row,
                // so this row's bind now hides the new tag.
                if (course.is_new) {
                    course.is_new = false;
                    notifyDataSetChanged();
                }
            }
        });
    }

    static class RecommendCategoryHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView  titleText;
        private TextView  playCountText;
        private TextView  typeText;
        private ImageView playIconImage;
        private TextView isNewText;

        public RecommendCategoryHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.img_video_image);
            titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
            playCountText = (TextView) itemView.findViewById(R.id.tv_play_times);
            typeText = (TextView) itemView.findViewById(R.id.tv_video_time);
            playIconImage = (ImageView) itemView.findViewById(R.id.img_play_icon);
            isNewText = (TextView) itemView.findViewById(R.id.tv_is_new);
        }

        /**
         * Private to the holder and called only from onBindViewHolder. It sets every view for one
         * course.
         */
        private void bind(CourseBean course) {
            Glide
                    .with(coverImage.getContext())
                    .load(course.cover)
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.color.image_bg)
                    .into(coverImage);
            titleText.setText(course.title);
            // Shows the play count followed by a fixed suffix meaning "people watched", e.g. 120
            // gives "120人观看".
            playCountText.setText(course.playCount + "人观看");
            if (course.is_new) {
                isNewText.setVisibility(View.VISIBLE);
            } else {
                isNewText.setVisibility(View.GONE);
            }
            // Type "1" gets the video icons and a formatted video length built from size. Type "2"
            // gets the page icons and the raw size. Any other type leaves the type text and icons
            // as a recycled holder last set them.
            if ("1".equals(course.type)) {
                // The tag records which type's drawables this view already holds. Binding two
                // type-"1" courses in a row into the same holder loads the video drawable only
                // once.
                if (!"1".equals(typeText.getTag())) {
                    Drawable drawable = ContextCompat.getDrawable(typeText.getContext(), R.mipmap.video_icon);
                    // setCompoundDrawables draws nothing unless bounds are set, so the bounds are
                    // set to the drawable's minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    typeText.setCompoundDrawables(drawable, null, null, null);
                    playIconImage.setImageResource(R.mipmap.btn_play);
                    typeText.setTag("1");
                }
                typeText.setText(Utils.formatVideoLength(course.size));

            } else if ("2".equals(course.type)) {
                if (!"2".equals(typeText.getTag())) {
                    Drawable drawable = ContextCompat.getDrawable(typeText.getContext(), R.mipmap.page_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    typeText.setCompoundDrawables(drawable, null, null, null);
                    playIconImage.setImageResource(R.mipmap.btn_page_icon);
                    typeText.setTag("2");
                }
                // Converts size to text and shows it as a plain number, with no formatting.
                typeText.setText(course.size + "");
            }
        }
    }
}
