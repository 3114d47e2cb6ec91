/*
 * Renders a CompanyTemplet4 item as a horizontally scrolling list of CompanyTemplet4Bean entries
 * inside one row of a MultiType-driven RecyclerView. It uses the same row layout as the course
 * list binder. The holder sets up a horizontal LinearLayoutManager and one CompanyTemplet4Adapter
 * a single time. onBindViewHolder feeds the item's courseList to bindTemplets, which replaces the
 * adapter's data on each bind.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.CompanyTemplet4Adapter;
import com.callato.caibeitv.entity.CompanyTemplet4;
import com.callato.caibeitv.entity.CompanyTemplet4Bean;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CompanyTemplet4Binder extends ItemViewBinder<CompanyTemplet4, CompanyTemplet4Binder.CompanyTemplet4ViewHolder> {


    @Override
    @NonNull
    protected CompanyTemplet4ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_course_horizontal_list, parent, false);
        // The row root is made focusable so focus can rest on the row itself as well as on the
        // entries inside it.
        root.setFocusable(true);
        return new CompanyTemplet4ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CompanyTemplet4ViewHolder holder, @NonNull CompanyTemplet4 templet4) {
        holder.bindTemplets(templet4.courseList);
    }

    static class CompanyTemplet4ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private CompanyTemplet4Adapter templetAdapter;

        CompanyTemplet4ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The adapter is built with its no-argument constructor. The grid-based templet binder
            // builds the same adapter class with an argument.
            templetAdapter = new CompanyTemplet4Adapter();
            recyclerView.setAdapter(templetAdapter);
        }

        private void bindTemplets(List<CompanyTemplet4Bean> templetList) {
            templetAdapter.setTemplets(templetList);
            // All entries are redrawn, because a recycled row may have held a list of a different
            // size.
            templetAdapter.notifyDataSetChanged();
        }
    }
}
