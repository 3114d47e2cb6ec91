/*
 * Shows one page of GroupItemInfo entries as title-and-icon cells in a grid, mapping grid
 * positions onto the full list through a page index and page size. Icons come from each entry's
 * icon id. Tapping a cell opens the entry's link and falls back to an update toast when
 * Utils.processUrlJump returns false.
 */
package com.callato.caibeitv.adapter;

import android.support.v4.content.ContextCompat;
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

public class GroupActionIconAdapter extends BaseAdapter {

    private List<GroupItemInfo> datas = new ArrayList<>();
    private int mIndex;// 页数下标,标示第几页，从0开始
    private int mPagerSize;// 每页显示的最大的数量

    public GroupActionIconAdapter(ArrayList<GroupItemInfo> datas,int index, int pagerSize) {
        this.datas = datas;
        this.mIndex = index;
        this.mPagerSize = pagerSize;
    }

    @Override
    public int getCount() {
        // Gives the page's cell count: a full page yields pagerSize and the last page the
        // remainder. For example, 10 entries at 4 per page give 4, 4 and 2 for pages 0 to 2.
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
        ActionIconViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new ActionIconViewHolder();
            // The layout is inflated with no parent, and the holder is stored as the view's tag so
            // recycled views skip the id lookups.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_action_ico, null);
            holder.title = (TextView) view.findViewById(R.id.txt);
            holder.icon=(ImageView)view.findViewById(R.id.img);
            view.setTag(holder);
        } else {
            holder = (ActionIconViewHolder) convertView.getTag();
        }
        final GroupItemInfo item = getItem(position);
        holder.title.setText(item.getTitle());
        Glide.with(holder.icon.getContext()).load(Integer.valueOf(item.getIcon_id())).into(holder.icon);
        holder.title.setTextColor(ContextCompat.getColor(holder.icon.getContext(), R.color.black_3));
        // The listener is replaced on each bind so it captures the current entry, and the jump
        // uses the parent's context.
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

    private class ActionIconViewHolder {
        private TextView title;
        private ImageView icon;
    }
}
