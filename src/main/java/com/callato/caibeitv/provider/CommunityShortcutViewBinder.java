/*
 * Binds the discover page shortcut row, a horizontal RecyclerView inside one list item. The holder
 * sets a horizontal LinearLayoutManager once; the first bind creates the shortcut adapter and
 * attaches it, and later binds, such as after the holder is recycled, hand the new list to the
 * same adapter and refresh it.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.CommunityShortcutAdapter;
import com.callato.caibeitv.entity.CommunityShortcutBean;
import com.callato.caibeitv.entity.CommunityShortcutDataBean;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * description ：发现页 - 快捷图标
 */
public class CommunityShortcutViewBinder extends ItemViewBinder<CommunityShortcutDataBean, CommunityShortcutViewBinder.CommunityShortcutViewHolder> {

    @Override
    @NonNull
    protected CommunityShortcutViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_community_shortcut, parent, false);
        return new CommunityShortcutViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommunityShortcutViewHolder holder, @NonNull CommunityShortcutDataBean item) {
        holder.bind(item.getShortcutDatas());
    }

    static class CommunityShortcutViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private CommunityShortcutAdapter adapter;

        public CommunityShortcutViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_content);
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(manager);
        }

        public void bind(List<CommunityShortcutBean> shortcutList) {
            // The adapter is created and attached only once; setShortcuts runs before setAdapter
            // so the first layout already sees the data.
            if (adapter == null) {
                adapter = new CommunityShortcutAdapter();
                adapter.setShortcuts(shortcutList);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setShortcuts(shortcutList);
                // Refreshes the inner list after new shortcuts are handed over; the first bind
                // needs no call because attaching the adapter already triggers a layout.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
