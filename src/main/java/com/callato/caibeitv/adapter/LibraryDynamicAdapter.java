/*
 * Shows activity entries from the beans set through setData: avatar, name, time and a title parsed
 * from HTML. setData swaps the list without notifying the adapter, and null gives an empty list.
 */
package com.callato.caibeitv.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callato.caibeitv.entity.LibraryDynamicListBean;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest activity on a knowledge base's home: who, when, and what (the title is HTML).
 */
public class LibraryDynamicAdapter extends RecyclerView.Adapter<LibraryDynamicAdapter.DynamicHolder> {

    /**
     * Never null, so getItemCount is safe before any data arrives.
     */
    private List<LibraryDynamicListBean> data = new ArrayList<>();

    public void setData(List<LibraryDynamicListBean> data) {
        // The caller's list is kept as is, not copied.
        this.data = data != null ? data : new ArrayList<LibraryDynamicListBean>();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public DynamicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DynamicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_library_dynamic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicHolder holder, int position) {
        LibraryDynamicListBean bean = data.get(position);
        // The default head image is used while the avatar loads.
        Glide.with(holder.itemView.getContext()).load(bean.avatarThumb).placeholder(R.mipmap.ic_lecturer_head).into(holder.headView);
        holder.nameText.setText(bean.name);
        holder.timeText.setText(bean.time);
        // Html.fromHtml turns the markup into styled text. A null title is shown as empty text, so
        // nothing is left over from the row's earlier binding.
        holder.titleText.setText(bean.dynamicTitle != null ? Html.fromHtml(bean.dynamicTitle) : "");
    }

    /**
     * Caches the four views of an activity row.
     */
    static class DynamicHolder extends RecyclerView.ViewHolder {
        final ImageView headView;
        final TextView nameText;
        final TextView timeText;
        final TextView titleText;

        DynamicHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.img_head);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            timeText = (TextView) itemView.findViewById(R.id.text_time);
            titleText = (TextView) itemView.findViewById(R.id.dynamic_title);
        }
    }
}
