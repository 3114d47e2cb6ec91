/*
 * Renders a CompanyTemplet5 item as a two-column grid of CompanyTemplet4Bean entries inside one
 * row of a MultiType-driven RecyclerView. It reuses the recommended-category grid layout and the
 * CompanyTemplet4Adapter class. The holder attaches a GridLayoutManager and the adapter once, and
 * onBindViewHolder passes the item's courseList to bindTemplets to swap the adapter's data.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.CompanyTemplet4Adapter;
import com.callato.caibeitv.entity.CompanyTemplet4Bean;
import com.callato.caibeitv.entity.CompanyTemplet5;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CompanyTemplet5Binder extends ItemViewBinder<CompanyTemplet5, CompanyTemplet5Binder.CompanyTemplet5ViewHolder> {

    @Override
    @NonNull
    protected CompanyTemplet5ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_recommend_category_grid_view, parent, false);
        // A focusable root lets focus rest on the whole row as well as on the grid cells.
        root.setFocusable(true);
        return new CompanyTemplet5ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CompanyTemplet5ViewHolder holder, @NonNull CompanyTemplet5 templet5) {
        holder.bindTemplets(templet5.courseList);
    }

    static class CompanyTemplet5ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private CompanyTemplet4Adapter templetAdapter;

        public CompanyTemplet5ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            // With a span count of 2, entries go two per row, so 3 entries fill two rows and the
            // second row holds one.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            // Unlike the horizontal templet binder, this builds the adapter with the argument 5.
            templetAdapter = new CompanyTemplet4Adapter(5);
            recyclerView.setAdapter(templetAdapter);
        }

        private void bindTemplets(List<CompanyTemplet4Bean> templetList) {
            templetAdapter.setTemplets(templetList);
            // All cells are refreshed, because a recycled row may previously have shown a
            // different number of entries.
            templetAdapter.notifyDataSetChanged();
        }
    }
}
