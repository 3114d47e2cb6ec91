/*
 * Shows up to three certificate images from local file paths, followed by an add slot while fewer
 * than three are held. Taps on images, delete buttons and the add slot go to an optional listener.
 * bind and onClick decide in the same way whether a position is an image or the add slot: they
 * compare the position with the current size of the path list.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.ui.view.SquareImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 证书图片列表
 */
public class UploadCertificateImageAdapter extends RecyclerView.Adapter<UploadCertificateImageAdapter.MyHolder>{

    public interface OnCertificateClickListener {
        void onImageClick(View view, int position);
        void onDeleteClick(View view, int position);
        void onAddClick(View view, int position);
    }

    private Context context;
    private List<String> images;
    private OnCertificateClickListener listener;

    public UploadCertificateImageAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        // Caps the grid at three cells. Example: 2 paths give 2 + 1 = 3 cells, with the add slot
        // at position 2; 3 or more paths give 3 cells that show only the first three paths and no
        // add slot; an empty list gives a single add slot.
        if (images.size() >= 3) {
            return 3;
        } else {
            return images.size() + 1;
        }
    }

    public void setOnItemClickListener(OnCertificateClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_upload_certificate_image, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SquareImageView certificateImage;
        private ImageView deleteButton;

        public MyHolder(View itemView) {
            super(itemView);
            certificateImage = itemView.findViewById(R.id.iv_certificate);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            certificateImage.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        public void bind(int position){
            // Image cells crop to fill and show a delete button, and the stored path is turned
            // into a file URI for Glide.
            if (position < images.size()) {
                deleteButton.setVisibility(View.VISIBLE);
                certificateImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String path = images.get(position);
                Glide
                        .with(context)
                        .load("file://" + path)
                        .placeholder(R.mipmap.bg_default_all_course)
                        .into(certificateImage);
            } else {
                // The add slot shows a bundled image stretched to fit and hides the delete button,
                // so onDeleteClick can only come from image cells.
                deleteButton.setVisibility(View.GONE);
                certificateImage.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide
                        .with(context)
                        .load(Integer.valueOf(R.mipmap.upload_certificate_pic))
                        .into(certificateImage);
            }

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int id = v.getId();
                switch (id){
                    case R.id.iv_certificate:
                        int position = getLayoutPosition();
                        // Uses the same test as bind: a tap on an image cell opens that image, and
                        // a tap on the trailing cell asks to add one.
                        if (position < images.size()) {
                            listener.onImageClick(v, getLayoutPosition());
                        } else {
                            listener.onAddClick(v, getLayoutPosition());
                        }
                        break;
                    case R.id.iv_delete:
                        listener.onDeleteClick(v, getLayoutPosition());
                        break;
                }
            }
        }
    }

}
