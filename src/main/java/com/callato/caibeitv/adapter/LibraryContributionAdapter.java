/*
 * Fills the contributors list from the beans set through setData, showing one avatar, name, count
 * and creator mark per row. Avatars load through Glide with a default head placeholder. setData
 * swaps the list without notifying the adapter.
 */
package com.callato.caibeitv.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callato.caibeitv.entity.LibraryContributionListBean;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The contributors row of a knowledge base's home: avatar, name, creator mark and count of
 * knowledge points.
 */
public class LibraryContributionAdapter extends RecyclerView.Adapter<LibraryContributionAdapter.ContributorHolder> {

    /**
     * Never null, because the setter swaps null for an empty list.
     */
    private List<LibraryContributionListBean> data = new ArrayList<>();

    public void setData(List<LibraryContributionListBean> data) {
        // Keeps the caller's list by reference; null gives an empty list and a count of 0.
        this.data = data != null ? data : new ArrayList<LibraryContributionListBean>();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ContributorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContributorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contribution, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContributorHolder holder, int position) {
        LibraryContributionListBean bean = data.get(position);
        // The default head image shows while the avatar loads or when there is none.
        Glide.with(holder.itemView.getContext()).load(bean.avatarThumb).placeholder(R.mipmap.ic_lecturer_head).into(holder.avatarView);
        holder.nameText.setText(bean.name);
        // Appends a fixed suffix to the number, so 12 shows as "12" followed by that suffix.
        holder.countText.setText(bean.libraryCount + "个知识点");
        // Sets both states, because a recycled row may still show the mark from an earlier
        // creator.
        holder.createView.setVisibility(bean.isCreator ? View.VISIBLE : View.GONE);
    }

    /**
     * Finds the four views once per holder.
     */
    static class ContributorHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameText;
        final ImageView createView;
        final TextView countText;

        ContributorHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.img_head);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            createView = (ImageView) itemView.findViewById(R.id.img_create);
            countText = (TextView) itemView.findViewById(R.id.library_count);
        }
    }
}
