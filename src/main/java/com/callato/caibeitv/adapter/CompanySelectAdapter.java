/*
 * The adapter shows each company's name and thumbnail avatar, and all behaviour hangs on the row's
 * tap, chosen by isLogin. During login the tap returns RESULT_OK with the company id in
 * "COMPANY_ID" to the hosting activity's caller and finishes it. Otherwise switchCompany stores
 * the new company id on the saved user, then requests that company's info. On success it posts a
 * login-success event, opens MainActivity and finishes the current screen.
 */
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
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.entity.CompanyInfoBean;
import com.callato.caibeitv.entity.EventBusBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CompanyInfoRequest;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The companies of SelectCompanyActivity. At login (isLogin) a tap answers the screen's caller with
 * the company's id ("COMPANY_ID") and closes it; outside login it switches the stored user to that
 * company as the login chain does and opens MainActivity.
 */
public class CompanySelectAdapter extends RecyclerView.Adapter<CompanySelectAdapter.CompanyHolder> {

    private final boolean isLogin;
    private final Context context;
    /**
     * The caller's list is kept by reference, not copied, so changes to it show after the caller
     * notifies the adapter.
     */
    private final ArrayList<CompanyInfoBean> companies;

    public CompanySelectAdapter(boolean isLogin, Context context, ArrayList<CompanyInfoBean> companies) {
        this.isLogin = isLogin;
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
        // The placeholder shows until the thumbnail loads, or for good if it never does.
        Glide.with(context).load(bean.getAvatar_thumb()).placeholder(R.mipmap.btn_not_loaded_icon).into(holder.avatarView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside login the context is cast to Activity without a check, so it has to be
                // one. During login a non-Activity context makes the tap do nothing.
                if (!isLogin) {
                    switchCompany((Activity) context, bean.getCompany_id());
                } else if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    Intent data = new Intent();
                    data.putExtra("COMPANY_ID", bean.getCompany_id());
                    // RESULT_OK with COMPANY_ID is the only result a tap produces at login; the
                    // caller reads the id from the returned intent.
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
            }
        });
    }

    private void switchCompany(final Activity activity, String companyId) {
        UserInfo userInfo = UserAccout.getUserInfo();
        // The new company id is written to the database before the request is sent. It stays saved
        // even when the request fails.
        userInfo.setCompanyid(companyId);
        DatabaseHelper.save(userInfo);
        HttpManager.getInstance().getWithContext(activity, new CompanyInfoRequest(companyId) {
            @Override
            public void onGetCompanyNameSuc() {
                // The login-success event goes out before MainActivity opens, so its subscribers
                // react as they would after a login.
                EventBusBean eventBusBean = new EventBusBean();
                eventBusBean.setLoginSuccess(true);
                EventBus.getDefault().post(eventBusBean);
                MainActivity.launch(activity);
                activity.finish();
            }

            @Override
            public void onGetCompanyNameFailed(String msg) {
                // On failure a message dialog shows and the current screen stays open.
                DialogUtils.showMessage(activity, msg);
            }
        });
    }

    static class CompanyHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameText;

        CompanyHolder(View itemView) {
            super(itemView);
            // The two views are looked up once per holder, so binding only sets text and the
            // image.
            avatarView = (ImageView) itemView.findViewById(R.id.iv_company_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_company_name);
        }
    }
}
