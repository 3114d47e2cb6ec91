/*
 * Shows a row of user avatars in a RecyclerView, loading each image with Glide and reporting taps
 * through an optional OnItemClickListener with the item's position.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.LiveUserBean;
import com.callato.caibeitv.listener.OnItemClickListener;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LiveUserAvatarListAdapter extends RecyclerView.Adapter<LiveUserAvatarListAdapter.AvatarViewHolder> {
    private Context context;
    /**
     * The empty list is replaced by the constructor argument, which the adapter keeps and reads
     * directly.
     */
    private List<LiveUserBean> users = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public LiveUserAvatarListAdapter(Context context, List<LiveUserBean> users) {
        this.context = context;
        this.users = users;

    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_user_avatar, parent, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AvatarViewHolder holder, final int position) {

        final LiveUserBean user = users.get(position);

        // Loaded as a bitmap, with a placeholder shown until the image arrives.
        Glide.with(holder.avatarImage.getContext())
                .load(user.avatar).asBitmap().placeholder(R.mipmap.ic_lecturer_head).into(holder.avatarImage);

        // The click handler is attached only if a listener is already set when the row is bound,
        // so a listener set later affects only rows bound after that.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, which can be stale if items move
                    // without the row being rebound.
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImage;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.img_avatar);
        }
    }
}
