/*
 * Fills a company header row with the company logo, background image, name and a formatted count
 * from a UserInfo bound by the MultiType adapter. bindUserInfo falls back to the account's stored
 * UserInfo from UserAccout when the bound one is null or lacks a short company name. It then loads
 * both images through Glide with placeholder drawables and sets the texts. If neither source
 * yields a UserInfo, no view is touched, and a recycled row keeps whatever it showed before.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.utils.UserAccout;

import com.bumptech.glide.Glide;
import me.drakeet.multitype.ItemViewBinder;

public class CompanyTitleBinder extends ItemViewBinder<UserInfo, CompanyTitleBinder.CompanyTitleViewHolder> {

    @Override
    @NonNull
    protected CompanyTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.view_company_title, parent, false);
        return new CompanyTitleViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CompanyTitleViewHolder holder, @NonNull UserInfo userInfo) {
        holder.bindUserInfo(userInfo);
    }

    static class CompanyTitleViewHolder extends RecyclerView.ViewHolder {
        private ImageView companyHeadImage;
        private ImageView backgroundImage;
        private TextView companyNameText;
        private TextView companyNumText;

        public CompanyTitleViewHolder(View itemView) {
            super(itemView);
            companyHeadImage = itemView.findViewById(R.id.img_company_head);
            companyNameText = itemView.findViewById(R.id.tv_company_name);
            companyNumText = itemView.findViewById(R.id.tv_company_num);
            backgroundImage = itemView.findViewById(R.id.img_company_background);
        }

        private void bindUserInfo(UserInfo userInfo) {
            // The fallback is decided by the short name only, while the text shown below comes
            // from getCompanyName.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getCompanyShortName())) {
                userInfo = UserAccout.getUserInfo();
            }
            if (userInfo != null) {
                // The logo is loaded as a still bitmap, and logo_company_none is shown until it
                // arrives or if the load yields nothing.
                Glide.with(companyHeadImage.getContext())
                        .load(userInfo.getCompany_icon())
                        .asBitmap()
                        .placeholder(R.mipmap.logo_company_none)
                        .into(companyHeadImage);
                companyNameText.setText(userInfo.getCompanyName());

                // The background request reuses the logo view's context, since both views belong
                // to the same row.
                Glide.with(companyHeadImage.getContext())
                        .load(userInfo.getCompany_background())
                        .placeholder(R.mipmap.bg_company)
                        .into(backgroundImage);
                // TextUtils.isEmpty covers both null and empty strings, and in either case "0" is
                // formatted into the company_num string instead of a blank value.
                if (TextUtils.isEmpty(userInfo.getCompany_num())) {
                    companyNumText.setText(MainApplication.getInstance().getString(R.string.company_num, "0"));
                } else {
                    companyNumText.setText(MainApplication.getInstance().getString(R.string.company_num, userInfo.getCompany_num()));
                }
            }
        }
    }
}
