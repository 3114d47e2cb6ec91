/*
 * Lists the user's certificates, each row showing name, date, source and a status label worked out
 * from the review status and the expiry status. Rows are inflated in onCreateViewHolder and filled
 * by the holder's bind. A tap on a row's content layout goes to the listener given through
 * setOnItemClickListener, together with the row's layout position.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MyCertificateBean;

import java.util.List;

public class MyCertificateAdapter extends RecyclerView.Adapter<MyCertificateAdapter.MyHolder> {

    private Context context;
    private List<MyCertificateBean> certificates;

    public MyCertificateAdapter(Context context, List<MyCertificateBean> certificates) {
        this.context = context;
        this.certificates = certificates;
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, so that list must not be null.
        return certificates.size();
    }

    /**
     * Stays null until setOnItemClickListener is called; taps are dropped while it is null.
     */
    private MyCertificateItemClickListener itemClickListener;

    public interface MyCertificateItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * Can be called at any time, since each click reads the field afresh.
     */
    public void setOnItemClickListener(MyCertificateItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(MyCertificateAdapter.MyHolder holder, int position) {
        holder.bind(certificates.get(position));
    }

    @Override
    public MyCertificateAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_certificate, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView sourceText;
        private TextView nameText;
        private TextView timeText;
        private TextView statusText;

        public MyHolder(View itemView) {
            super(itemView);
            // Some ids come from com.gartaria.caibeitv.R and others from com.gartaria.caibeitv.R; each
            // must match the id in the inflated layout or findViewById returns null.
            LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            sourceText = (TextView) itemView.findViewById(R.id.tv_source);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);

            contentLayout.setOnClickListener(this);
        }

        public void bind(MyCertificateBean bean) {
            nameText.setText(bean.getName());
            timeText.setText(bean.getDate());
            sourceText.setText("证书来源:" + bean.getSource());
            int status = bean.getStatus();//0未上传  1审核中 2审核通过   3审核未通过
            int expire_status = bean.getExpire_status();//0未过期  1快过期 2已过期
            // Review states 0 and 1 use orange and 3 uses red; only an approved certificate (2)
            // looks at the expiry status, so expiry is not shown while a certificate is pending or
            // rejected.
            if (status == 0) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("待上传");
                statusText.setTextColor(ContextCompat.getColor(context, R.color.orange_1));
            } else if (status == 1) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("审核中");
                statusText.setTextColor(ContextCompat.getColor(context, R.color.orange_1));
            } else if (status == 3) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("未通过");
                statusText.setTextColor(ContextCompat.getColor(context, R.color.red_1));
            } else if (status == 2) {
                // An approved, unexpired certificate hides the label with INVISIBLE rather than
                // GONE, so the row keeps its layout space; status 2 with expire_status 1 shows an
                // orange label, and with expire_status 2 a red one.
                if (expire_status == 0) {
                    statusText.setVisibility(View.INVISIBLE);
                } else if (expire_status == 1) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("即将过期");
                    statusText.setTextColor(ContextCompat.getColor(context, R.color.orange_1));
                } else if (expire_status == 2) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("已过期");
                    statusText.setTextColor(ContextCompat.getColor(context, R.color.red_1));
                }
            }


        }

        @Override
        public void onClick(View v) {
            // Only the content layout was given this listener in the constructor, so the id check
            // passes for each of its taps; getLayoutPosition gives the row's place as currently
            // laid out.
            if (v.getId() == R.id.ll_content) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getLayoutPosition());
                }
            }
        }
    }
}
