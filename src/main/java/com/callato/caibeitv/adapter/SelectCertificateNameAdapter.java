/*
 * Lists certificate names in a RecyclerView and reports a tap on a row's content area to a
 * CertificateClickListener, together with the row's layout position. The list is held by reference
 * and its size drives the row count. setOnItemClickListener can be called at any time, because the
 * listener is looked up on each tap.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CertificateNameBean;

import java.util.List;

public class SelectCertificateNameAdapter extends RecyclerView.Adapter<SelectCertificateNameAdapter.MyHolder> {

    private Context context;
    private List<CertificateNameBean> certificates;
    private CertificateClickListener listener;

    public SelectCertificateNameAdapter(Context context,
                                        List<CertificateNameBean> certificates) {
        this.context = context;
        this.certificates = certificates;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_certificate_name, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(certificates.get(position));
    }

    @Override
    public int getItemCount() {
        return certificates.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText;

        public MyHolder(View itemView) {
            super(itemView);
            // Only the content layout takes taps. It is not kept in a field, since onClick
            // identifies it by id.
            LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            nameText = (TextView) itemView.findViewById(R.id.tv_certificate_name);
            contentLayout.setOnClickListener(this);
        }

        public void bind(CertificateNameBean bean){
            nameText.setText(bean.getName());
        }

        @Override
        public void onClick(View view) {
            // Taps are dropped while no listener is set. getLayoutPosition is read at tap time, so
            // it matches the row's current place in the layout.
            if (view.getId() == R.id.ll_content) {
                if (listener != null) {
                    listener.onItemClick(view, getLayoutPosition());
                }
            }
        }
    }

    public void setOnItemClickListener(CertificateClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped content view and its layout position. The position indexes the list that
     * was passed to the constructor.
     */
    public interface CertificateClickListener {
        void onItemClick(View view, int position);
    }
}
