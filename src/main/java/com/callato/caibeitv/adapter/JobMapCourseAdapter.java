/*
 * Shows course cards in a RecyclerView, using either a large or a small card layout depending on
 * the large flag. getItemViewType turns the flag into view type 0 or 1, and onCreateViewHolder
 * picks the layout from that type. Each holder then fills in the cover, title, introduction,
 * lesson count, teacher and study-status badge from its course. Taps on a card's content area are
 * reported through OnItemClickListener with the holder's layout position.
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
import com.callato.caibeitv.entity.CourseCategoryTeacherBean;
import com.callato.caibeitv.entity.JobMapCourseInfoBean;
import com.callato.caibeitv.ui.view.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class JobMapCourseAdapter extends RecyclerView.Adapter<JobMapCourseAdapter.MyHolder> {

    private Context context;
    private List<JobMapCourseInfoBean> courses;
    private OnItemClickListener itemClickListener;
    /**
     * Applies to every row at once; the large layout is the default.
     */
    private boolean large = true;

    public JobMapCourseAdapter(Context context, List<JobMapCourseInfoBean> courses) {
        this.context = context;
        this.courses = courses;
    }

    /**
     * View type 1 gets the small layout; any other type gets the large one.
     */
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_job_map_course_small, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_job_map_course_larger, parent, false);
        }
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        JobMapCourseInfoBean course = courses.get(position);
        holder.bind(course);
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Every position shares one type, read from the flag at the moment it is asked.
     */
    @Override
    public int getItemViewType(int position) {
        if (large) {
            return 0;
        }
        return 1;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does not refresh the list itself; only getItemViewType reads the flag, so the change shows
     * once the list is refreshed.
     */
    public void setLarge(boolean large) {
        this.large = large;
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView coverImage;
        private ImageView studyStatusImage;
        private TextView titleText;
        private TextView introText;
        private CircleImageView portraitImage;
        private TextView teacherNameText;
        private TextView coursePeriodText;

        public MyHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.iv_cover);
            studyStatusImage = view.findViewById(R.id.iv_study_status);
            titleText = view.findViewById(R.id.tv_title);
            introText = view.findViewById(R.id.tv_intro);
            portraitImage = view.findViewById(R.id.iv_portrait);
            teacherNameText = view.findViewById(R.id.tv_teacher_name);
            coursePeriodText = view.findViewById(R.id.tv_course_period);

            // The click listener goes on the content area rather than on the holder's item view.
            LinearLayout contentLayout = view.findViewById(R.id.ll_content);
            contentLayout.setOnClickListener(this);
        }

        public void bind(JobMapCourseInfoBean courseInfo) {
            Glide.with(context).load(courseInfo.getCover()).crossFade().placeholder(R.mipmap.bg_card_img).into(coverImage);
            titleText.setText(courseInfo.getTitle());
            introText.setText(courseInfo.getIntroduction());
            // The lesson count is shown with a fixed suffix.
            coursePeriodText.setText(courseInfo.getClass_count() + "课时");

            CourseCategoryTeacherBean teacher = courseInfo.getTeacher();

            // Without a teacher, the portrait load is skipped and a fixed placeholder name is
            // shown.
            if (teacher != null) {
                Glide.with(context).load(teacher.getAvatar_thumb()).asBitmap().placeholder(R.mipmap.ic_teacher_head).into(portraitImage);
                // The name line is formatted from a string resource using the teacher name and the
                // course play count.
                teacherNameText.setText(teacherNameText.getContext().getString(R.string.teacher_name_and_watch_times,teacher.getName(), courseInfo.getPlay_count()));
            } else {
                teacherNameText.setText("佚名");
            }

            // Statuses 1, 2 and 3 each choose a badge; any other value hides it, which also clears
            // a badge left on a recycled holder.
            if (courseInfo.getStatus() == 1) {
                studyStatusImage.setVisibility(View.VISIBLE);
                studyStatusImage.setImageResource(R.mipmap.x_img_map_not_learning);
            } else if (courseInfo.getStatus() == 2) {
                studyStatusImage.setVisibility(View.VISIBLE);
                studyStatusImage.setImageResource(R.mipmap.x_img_map_learning);
            } else if (courseInfo.getStatus() == 3) {
                studyStatusImage.setVisibility(View.VISIBLE);
                studyStatusImage.setImageResource(R.mipmap.x_img_map_have_learned);
            } else {
                studyStatusImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_content:
                    if (itemClickListener != null) {
                        // getLayoutPosition gives the position as currently laid out, and the
                        // caller receives that value.
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Receives the tapped content view and the layout position of its card.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
