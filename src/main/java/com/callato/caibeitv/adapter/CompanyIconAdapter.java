/*
 * RecyclerView adapter for a row of icon tiles, each built from a CompanyItemInfo's title, icon
 * and link. Each ViewHolder fixes its width at a quarter of the screen. A click hands the link to
 * Utils.processUrlJump and shows the app_need_update toast when that call returns false.
 */
package com.callato.caibeitv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.CompanyItemInfo;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CompanyIconAdapter extends RecyclerView.Adapter<CompanyIconAdapter.ViewHolder> {
    /**
     * setItems swaps in the caller's list without notifying, so the caller refreshes the adapter
     * afterwards.
     */
    private List<CompanyItemInfo> items = new ArrayList<>();

    public void setItems(List<CompanyItemInfo> menus) {
        this.items = menus;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CompanyItemInfo item = items.get(position);
        holder.titleView.setText(item.title);
        // Shows btn_not_loaded_icon until the icon URL has loaded.
        Glide.with(holder.iconView.getContext()).load(item.icon).centerCrop().placeholder(R.mipmap.btn_not_loaded_icon).into(holder.iconView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the boolean result is used: false means the link was not handled, and the
                // user gets the app_need_update message.
                if (!Utils.processUrlJump(holder.itemView.getContext(), item.link)) {
                    ToastUtils.showSingletonToast(R.string.app_need_update);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_company_ico, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView iconView;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout params exist because the view was inflated against the parent. They are
            // RecyclerView params, so a 1080-pixel Constant.SCREEN_WIDTH gives 270-pixel tiles,
            // four across the screen.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = Constant.SCREEN_WIDTH / 4;
            itemView.setLayoutParams(layoutParams);
            iconView = (ImageView) itemView.findViewById(R.id.img);
            titleView = (TextView) itemView.findViewById(R.id.txt);
        }
    }
}
