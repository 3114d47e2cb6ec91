/*
 * Shows a company's lecturers as a horizontally scrolling list nested inside one row of a
 * MultiType-driven RecyclerView. The holder wires a horizontal LinearLayoutManager and one
 * CompanyTeacherAdapter once, in its constructor. onBindViewHolder passes the bean's lecturerList
 * to bindTeachers, which replaces the adapter's data and refreshes it. Rebinding a recycled row
 * reuses the same adapter.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.CompanyTeacherAdapter;
import com.callato.caibeitv.entity.CompanyTeacherBean;
import com.callato.caibeitv.entity.LecturerBean;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CompanyTeacherBinder extends ItemViewBinder<CompanyTeacherBean, CompanyTeacherBinder.CompanyTeacherViewHolder> {

    @Override
    @NonNull
    protected CompanyTeacherViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_teacher_horizontal_list, parent, false);
        // The row root is made focusable so focus can rest on the row as well as on the lecturer
        // items inside it.
        root.setFocusable(true);
        return new CompanyTeacherViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CompanyTeacherViewHolder holder, @NonNull CompanyTeacherBean companyTeacherBean) {
        holder.bindTeachers(companyTeacherBean.lecturerList);
    }

    /**
     * Holds the nested list and its adapter for the life of the row view, so binding only swaps
     * data.
     */
    static class CompanyTeacherViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private CompanyTeacherAdapter teacherAdapter;

        public CompanyTeacherViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            teacherAdapter = new CompanyTeacherAdapter();
            recyclerView.setAdapter(teacherAdapter);
        }

        private void bindTeachers(List<LecturerBean> lecturerList) {
            teacherAdapter.setTeachers(lecturerList);
            // A full refresh covers the case where the new lecturer list differs in length from
            // the one this recycled row last showed.
            teacherAdapter.notifyDataSetChanged();
        }
    }
}
