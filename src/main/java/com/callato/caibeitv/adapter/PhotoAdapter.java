/*
 * Shows photos in a RecyclerView, loading each one from its local file path when one is set and
 * from its URL otherwise. A delete icon is shown only when the adapter was built as editable. Taps
 * on the photo or on the delete icon are forwarded, with the row's layout position, to an optional
 * listener.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.PhotoBean;
import com.callato.caibeitv.ui.view.RatioImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.MyHolder> {

    private Context context;
    /**
     * Held by reference, so removals a caller makes after onItemDelete appear only once the
     * adapter is notified.
     */
    private List<PhotoBean> photos;
    // 是否可以编辑（删除图片）
    private boolean editable;
    private OnPhotoItemClickListener listener;

    public PhotoAdapter(Context context, List<PhotoBean> photos, boolean editable) {
        this.context = context;
        this.photos = photos;
        this.editable = editable;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setOnItemClickListener(OnPhotoItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PhotoAdapter.MyHolder holder, int position) {
        PhotoBean photoBean = photos.get(position);
        String url = photoBean.getUrl();
        String localPath = photoBean.getLocalPath();

        if (TextUtils.isEmpty(localPath)) {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.mipmap.bg_default_all_course)
                    .into(holder.photoView);
        } else {
            Glide.with(context)
                    .load("file://" + localPath)
                    .placeholder(R.mipmap.bg_default_all_course)
                    .into(holder.photoView);
        }
        // Both branches run on every bind, so a recycled row always follows the flag fixed at
        // construction.
        if (editable) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RatioImageView photoView;
        private ImageView deleteView;

        public MyHolder(View itemView) {
            super(itemView);
            photoView = (RatioImageView) itemView.findViewById(R.id.riv_photo);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            // The delete listener is attached even when the icon will be hidden; a GONE view gets
            // no touches, so only editable adapters report deletions.
            deleteView.setOnClickListener(this);
            photoView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                switch (v.getId()) {
                    case R.id.riv_photo:
                        // getLayoutPosition gives the position as currently laid out, which can
                        // differ from the adapter position while an update is pending.
                        listener.onItemClick(v, getLayoutPosition());
                        break;
                    case R.id.iv_delete:
                        listener.onItemDelete(v, getLayoutPosition());
                        break;
                }
            }
        }
    }

    public interface OnPhotoItemClickListener {
        void onItemClick(View v, int position);

        void onItemDelete(View v, int position);
    }
}
