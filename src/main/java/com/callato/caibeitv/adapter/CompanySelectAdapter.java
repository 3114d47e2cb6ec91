package com.callato.caibeitv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callato.caibeitv.entity.CompanyInfoBean;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;

/**
 * The companies of SelectCompanyActivity; a tap answers the screen's caller with the company's id
 * ("COMPANY_ID") and closes it. The rows are the same whether the screen was opened at login
 * (isLogin) or to switch company.
 */
public class CompanySelectAdapter extends RecyclerView.Adapter<CompanySelectAdapter.CompanyHolder> {

    private final Context context;
    private final ArrayList<CompanyInfoBean> companies;

    public CompanySelectAdapter(boolean isLogin, Context context, ArrayList<CompanyInfoBean> companies) {
        this.context = context;
        this.companies = companies;
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    @NonNull
    @Override
    public CompanyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CompanyHolder(LayoutInflater.from(context).inflate(R.layout.item_company_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CompanyHolder holder, int position) {
        final CompanyInfoBean bean = companies.get(position);
        holder.nameText.setText(bean.getName());
        Glide.with(context).load(bean.getAvatar_thumb()).placeholder(R.mipmap.btn_not_loaded_icon).into(holder.avatarView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    Intent data = new Intent();
                    data.putExtra("COMPANY_ID", bean.getCompany_id());
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
            }
        });
    }

    static class CompanyHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameText;

        CompanyHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_company_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_company_name);
        }
    }
}
