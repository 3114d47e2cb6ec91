/*
 * BaseAdapter that shows one page of a shared CompanyItemInfo list, so several instances can split
 * a single list across pages. mIndex is the page number and mPagerSize the number of items per
 * page. Positions inside the page are offset by mIndex * mPagerSize to index datas. A click hands
 * the item's link to Utils.processUrlJump, shows a toast when that returns false, and logs a
 * statistics event when isFootprint is set.
 */
package com.callato.caibeitv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.CompanyItemInfo;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CompanyIconAdapterJava extends BaseAdapter {

    private List<CompanyItemInfo> datas = new ArrayList<>();
    /**
     * mIndex is the zero-based page this adapter shows; mPagerSize is the number of items on a
     * full page.
     */
    private int mIndex, mPagerSize;
    private boolean isFootprint = false;//标记--我的足迹有统计事件

    public CompanyIconAdapterJava(List<CompanyItemInfo> datas, int mIndex, int mPagerSize, boolean isFootprint) {
        this.datas = datas;
        this.mIndex = mIndex;
        this.mPagerSize = mPagerSize;
        this.isFootprint = isFootprint;
    }

    @Override
    public int getCount() {
        // A full page shows mPagerSize items, and the last page shows the remainder. With 10 items
        // and a page size of 8, page 0 shows 8 because 10 > 8, and page 1 shows 10 - 8 = 2 because
        // 10 <= 16.
        return (datas.size() <= ((mIndex + 1) * mPagerSize)) ?
                (datas.size() - (mIndex * mPagerSize)) : mPagerSize;
    }

    @Override
    public CompanyItemInfo getItem(int position) {
        // Turns a position on the page into an index in the whole list, e.g. position 0 on page 1
        // with page size 8 reads datas.get(8).
        return datas.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's index in the whole list, so ids stay distinct across pages.
        return position + (mIndex * mPagerSize);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        IconHolder holder;
        if (convertView == null) {
            holder = new IconHolder();
            // Inflated without a root, so the layout's own root layout params are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_company_ico, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (IconHolder) convertView.getTag();
        }

        final CompanyItemInfo item = getItem(position);

        holder.titleView.setText(item.title);
        Glide.with(holder.iconView.getContext()).load(item.icon).centerCrop().placeholder(R.mipmap.btn_not_loaded_icon).into(holder.iconView);
        // Reattached on every bind so a recycled view's click uses this position's item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.processUrlJump(parent.getContext(), item.link)) {
                    ToastUtils.showSingletonToast(R.string.app_need_update);
                }
                // The event is logged whether or not the jump succeeded, because it comes after
                // the toast check and does not depend on it.
                if (isFootprint) {//我的足迹统计事件
                    EventStatistics.getSingleton().logEvent("15000000", "my_footprint", System.currentTimeMillis(), 0L);
                }
            }
        });

        return convertView;
    }

    private class IconHolder {
        private TextView titleView;
        private ImageView iconView;
    }
}
