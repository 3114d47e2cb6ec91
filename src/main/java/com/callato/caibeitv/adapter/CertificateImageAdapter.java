/*
 * Shows a list of certificate thumbnails and reports taps on them to an optional listener.
 * RecyclerView inflates one row per certificate, and the holder binds the row's thumbnail. When a
 * thumbnail is tapped, the holder passes the row's current position to the listener.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CertificateImageBean;
import com.callato.caibeitv.ui.view.SquareImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class CertificateImageAdapter extends RecyclerView.Adapter<CertificateImageAdapter.MyHolder> {

    private Context context;
    private List<CertificateImageBean> certificates;
    /**
     * Optional; while it is null, taps on thumbnails are ignored.
     */
    private CertificateItemClickListener itemClickListener;

    public CertificateImageAdapter(Context context, List<CertificateImageBean> certificates) {
        this.context = context;
        this.certificates = certificates;
    }

    @Override
    public int getItemCount() {
        return certificates.size();
    }

    public void setOnItemClickListener(CertificateItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(certificates.get(position));
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_certificate_image, parent, false);
        return new MyHolder(itemView);
    }

    public interface CertificateItemClickListener {
        void onItemClick(View v, int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SquareImageView thumbView;

        public MyHolder(View itemView) {
            super(itemView);
            thumbView = (SquareImageView) itemView.findViewById(R.id.iv_image);
            thumbView.setOnClickListener(this);
        }

        public void bind(CertificateImageBean certificate) {
            // The row shows the default course background until the thumbnail URL finishes
            // loading, and again if it fails.
            Glide.with(context).load(certificate.getThumb_url()).placeholder(R.mipmap.bg_default_all_course).into(thumbView);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, not stored at bind time, so it follows
            // the row after items move.
            if (v.getId() == R.id.iv_image) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getLayoutPosition());
                }
            }
        }
    }
}
