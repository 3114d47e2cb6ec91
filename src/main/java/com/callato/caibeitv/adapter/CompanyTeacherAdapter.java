/*
 * Shows lecturers in a RecyclerView row by row, binding each LecturerBean's avatar, name and
 * course count. Clicking a row passes that lecturer's app_rule to Utils.processUrlJump.
 * setTeachers only swaps the list, so the caller must refresh the adapter for the change to show.
 */
package com.callato.caibeitv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.LecturerBean;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师列表
 * 横向
 */

public class CompanyTeacherAdapter extends RecyclerView.Adapter<CompanyTeacherAdapter.TeacherHolder> {

    /**
     * Starts empty, so the list shows no rows until setTeachers is called.
     */
    private List<LecturerBean> teachers = new ArrayList<>();

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    /**
     * Does not notify the adapter. Passing null makes getItemCount throw.
     */
    public void setTeachers(List<LecturerBean> teachers) {
        this.teachers = teachers;
    }

    @Override
    public TeacherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_horizontal_view, parent, false);
        return new TeacherHolder(view);
    }

    @Override
    public void onBindViewHolder(final TeacherHolder holder, final int position) {
        holder.bind(teachers.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the lecturer at click time, using the position captured at bind.
                Utils.processUrlJump(holder.itemView.getContext(), teachers.get(position).app_rule);
            }
        });
    }

    static class TeacherHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImage;
        private TextView  nameText;
        private TextView  courseCountText;

        public TeacherHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.img_head);
            nameText = (TextView) itemView.findViewById(R.id.teacher_name);
            courseCountText = (TextView) itemView.findViewById(R.id.count_txt);
        }

        public void bind(LecturerBean lecturerBean) {
            // asBitmap loads a still avatar. The default teacher head shows until it loads.
            Glide
                    .with(avatarImage.getContext())
                    .load(lecturerBean.avatarThumb)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_teacher_head)
                    .into(avatarImage);
            nameText.setText(lecturerBean.lecturerName);
            // Prefixes the count with a fixed label meaning "courses", e.g. 8 gives "课程数 8".
            courseCountText.setText("课程数 " + lecturerBean.courseCount);
        }
    }
}
