/*
 * Shows one page of GroupItemInfo entries as title-and-icon cells, offsetting each grid position
 * by page index times page size into the shared list. An entry's icon comes from a remote URL when
 * it has one and from its icon id otherwise. A tap opens its link and shows an update toast when
 * Utils.processUrlJump returns false.
 */
package com.callato.caibeitv.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.GroupItemInfo;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GroupIconAdapter extends BaseAdapter {

    private List<GroupItemInfo> datas = new ArrayList<>();
    private int mIndex;// 页数下标,标示第几页，从0开始
    private int mPagerSize;// 每页显示的最大的数量

    public GroupIconAdapter(ArrayList<GroupItemInfo> datas, int index, int pagerSize) {
        this.datas = datas;
        this.mIndex = index;
        this.mPagerSize = pagerSize;
    }

    @Override
    public int getCount() {
        // With 7 entries and 8 per page, page 0 gives 7 <= 8, so 7 - 0 = 7 cells. Only the final
        // page can hold fewer than pagerSize.
        return datas.size() <= (mIndex + 1) * mPagerSize ? datas.size() - mIndex * mPagerSize : mPagerSize;
    }

    @Override
    public GroupItemInfo getItem(int position) {
        return datas.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        IconViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new IconViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_company_ico, null);
            holder.title = (TextView) view.findViewById(R.id.txt);
            holder.icon=(ImageView)view.findViewById(R.id.img);
            view.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }
        final GroupItemInfo item = getItem(position);
        holder.title.setText(item.getTitle());
        // TextUtils.isEmpty treats null and an empty string alike, so either one falls back to the
        // icon id. Only URL images get centre cropping and a placeholder while loading.
        if(TextUtils.isEmpty(item.getIcon_url())) {
            Glide.with(holder.icon.getContext()).load(Integer.valueOf(item.getIcon_id())).into(holder.icon);
        }else{
            Glide.with(holder.icon.getContext()).load(item.getIcon_url()).centerCrop().placeholder(R.mipmap.btn_not_loaded_icon).into(holder.icon);
        }
        // Each bind sets a new listener tied to the current entry, so a recycled cell opens the
        // link of the entry it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Utils.processUrlJump(parent.getContext(),item.getLink())){
                    ToastUtils.showSingletonToast(R.string.app_need_update);
                }
            }
        });
        return view;
    }

    private class IconViewHolder {
        private TextView title;
        private ImageView icon;
    }
}
