/*
 * Binds the company home icon row, a horizontal RecyclerView in one list item. Unlike the shortcut
 * binder, the holder creates and attaches its CompanyIconAdapter once in the constructor, so each
 * bind only swaps in the item's icon list and refreshes it.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.CompanyIconAdapter;
import com.callato.caibeitv.database.model.CompanyItemInfo;
import com.callato.caibeitv.entity.CompanyIconBean;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * description ：企业内训-首页图标
 */

public class CompanyIconViewBinder extends ItemViewBinder<CompanyIconBean, CompanyIconViewBinder.CompanyIconViewHolder> {

    @Override
    @NonNull
    protected CompanyIconViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_horizontal_list, parent, false);
        return new CompanyIconViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CompanyIconViewHolder holder, @NonNull CompanyIconBean item) {
        holder.bindIcons(item.datas);
    }

    static class CompanyIconViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private CompanyIconAdapter adapter;

        public CompanyIconViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Created with the holder and attached before any items are set, so a row shows no
            // icons until its first bind.
            adapter = new CompanyIconAdapter();
            recyclerView.setAdapter(adapter);
        }

        private void bindIcons(List<CompanyItemInfo> datas) {
            // Sets the list and then notifies, because the same adapter serves every item this
            // holder is bound to.
            adapter.setItems(datas);
            adapter.notifyDataSetChanged();
        }
    }
}
