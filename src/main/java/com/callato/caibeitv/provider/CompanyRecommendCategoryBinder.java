/*
 * Shows a company's recommended courses as a two-column grid nested inside one row of a
 * MultiType-driven RecyclerView. The holder attaches a GridLayoutManager and a single
 * CompanyRecommendCategoryAdapter once, in its constructor. onBindViewHolder passes the bean's
 * courseList to bindCourses, which swaps that adapter's data. A recycled row therefore keeps its
 * layout manager and adapter and only receives new courses.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.CompanyRecommendCategoryAdapter;
import com.callato.caibeitv.entity.CompanyRecommendCategoryBean;
import com.callato.caibeitv.entity.CourseBean;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CompanyRecommendCategoryBinder extends ItemViewBinder<CompanyRecommendCategoryBean, CompanyRecommendCategoryBinder.CompanyRecommendCategoryViewHolder> {

    @Override
    @NonNull
    protected CompanyRecommendCategoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_recommend_category_grid_view, parent, false);
        // Making the root focusable lets focus rest on the whole row as well as on the items
        // inside the grid.
        root.setFocusable(true);
        return new CompanyRecommendCategoryViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CompanyRecommendCategoryViewHolder holder, @NonNull CompanyRecommendCategoryBean companyRecommendCategoryBean) {
        holder.bindCourses(companyRecommendCategoryBean.courseList);
    }

    static class CompanyRecommendCategoryViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private CompanyRecommendCategoryAdapter categoryAdapter;

        public CompanyRecommendCategoryViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            // A span count of 2 places courses two per row, so 5 courses fill three rows and the
            // last row holds one.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            categoryAdapter = new CompanyRecommendCategoryAdapter();
            recyclerView.setAdapter(categoryAdapter);
        }

        private void bindCourses(List<CourseBean> courseList) {
            categoryAdapter.setCourses(courseList);
            // Every cell is redrawn, because the courses from an earlier bind of this recycled row
            // may differ in number and content.
            categoryAdapter.notifyDataSetChanged();
        }
    }
}
