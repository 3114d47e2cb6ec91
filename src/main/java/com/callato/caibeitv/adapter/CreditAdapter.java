/*
 * Lists credit records, each row showing the action, its creation time and the credit value taken
 * straight from a CreditBean; rows have no click handling.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CreditBean;

import java.util.List;

/**
 * 积分明细 adapter
 */

public class CreditAdapter extends RecyclerView.Adapter<CreditAdapter.MyHolder> {

    private List<CreditBean> creditList;
    private Context context;

    public CreditAdapter(Context context, List<CreditBean> datas) {
        this.context = context;
        this.creditList = datas;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Each bind overwrites all three texts, so a reused row keeps nothing from its previous
        // record.
        holder.bind(creditList.get(position));
    }

    @Override
    public int getItemCount() {
        return creditList.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the layout's own params apply when
        // RecyclerView adds the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_credit_detail, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView actionText;
        private TextView timeText;
        private TextView creditText;

        public MyHolder(View itemView) {
            super(itemView);

            actionText = (TextView) itemView.findViewById(R.id.tv_credit_action);
            timeText = (TextView) itemView.findViewById(R.id.tv_credit_time);
            creditText = (TextView) itemView.findViewById(R.id.tv_credit);
        }

        /**
         * Values are shown exactly as the bean returns them, with no formatting or empty checks.
         */
        public void bind(CreditBean bean) {
            actionText.setText(bean.getAction());
            timeText.setText(bean.getCreated_at());
            creditText.setText(bean.getCredit());
        }
    }
}
