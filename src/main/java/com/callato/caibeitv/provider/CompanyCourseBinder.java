/*
 * Shows a company's course list as a horizontally scrolling list nested inside one row of a
 * MultiType-driven RecyclerView. onCreateViewHolder inflates the row, and the holder attaches a
 * horizontal LinearLayoutManager and one CompanyCourseAdapter a single time, in its constructor.
 * onBindViewHolder then hands the bean's courseList to bindCourses. A recycled row keeps its
 * adapter and only receives new data.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.CompanyCourseAdapter;
import com.callato.caibeitv.entity.CompanyCourseBean;
import com.callato.caibeitv.entity.CourseBean;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CompanyCourseBinder extends ItemViewBinder<CompanyCourseBean, CompanyCourseBinder.CompanyCourseViewHolder> {

    @Override
    @NonNull
    protected CompanyCourseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_course_horizontal_list, parent, false);
        // The row root is made focusable so focus can land on the row itself, not only on the
        // items inside its nested list.
        root.setFocusable(true);
        return new CompanyCourseViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CompanyCourseViewHolder holder, @NonNull CompanyCourseBean companyCourseBean) {
        holder.bindCourses(companyCourseBean.courseList);
    }

    /**
     * Owns the nested list and its adapter for the lifetime of the row view, so binding never
     * rebuilds either of them.
     */
    static class CompanyCourseViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private CompanyCourseAdapter courseAdapter;

        CompanyCourseViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            courseAdapter = new CompanyCourseAdapter();
            recyclerView.setAdapter(courseAdapter);
        }

        private void bindCourses(List<CourseBean> courseList) {
            // A full refresh is needed because a recycled row may have shown a list of a different
            // size and content.
            courseAdapter.setCourses(courseList);
            courseAdapter.notifyDataSetChanged();
        }
    }
}
