/*
 * Shows one page of a shared GroupItemInfo list as icon-and-title cells in an adapter view. The
 * page index and page size pick a window of the list, and getCount, getItem and getItemId all
 * shift positions by mIndex * mPagerSize, so each page only sees its own slice. A tap goes to the
 * registered OnItemClickListener when one is set. Otherwise the item's link is passed to
 * Utils.processUrlJump, and an "app needs update" toast is shown when that jump returns false.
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

public class ActionIconAdapter extends BaseAdapter {

    private List<GroupItemInfo> datas = new ArrayList<>();
    private int mIndex;//页码
    private int mPagerSize;//每页显示个数
    private OnItemClickListener mListener;

    /**
     * The list is kept by reference rather than copied, so several page adapters built from the
     * same list read the same data.
     */
    public ActionIconAdapter(ArrayList<GroupItemInfo> list, int mIndex, int mPagerSize) {
        this.datas = list;
        this.mIndex = mIndex;
        this.mPagerSize = mPagerSize;
    }

    @Override
    public int getCount() {
        int datasSize = datas.size();
        // The last page holds only what is left of the list. Example: with 23 items and a page
        // size of 10, page 2 gives 23 <= 30, so the count is 23 - 20 = 3. Page 0 gives 23 > 10, so
        // the count is a full 10.
        if (datasSize <= (mIndex + 1) * mPagerSize) {

            return datasSize - mIndex * mPagerSize;

        } else {
            return mPagerSize;
        }
    }

    @Override
    public GroupItemInfo getItem(int position) {
        // The position is relative to the page. Example: on page 2 with a page size of 10,
        // position 1 reads list index 21.
        return datas.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {

        // The id is the item's absolute index in the full list, not its index on the page.
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The holder caches the two child views on the row's tag, so a recycled row skips the
        // findViewById lookups.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_tg_action_ico, null);
            holder.title = (TextView) convertView.findViewById(R.id.txt);
            holder.icon = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GroupItemInfo item = getItem(position);
        holder.title.setText(item.getTitle());
        // When there is no icon URL, the local resource id is loaded instead. Only remote icons
        // get centre-cropping and the not-loaded placeholder.
        if (TextUtils.isEmpty(item.getIcon_url())) {
            Glide.with(holder.icon.getContext()).load(item.getIcon_id()).into(holder.icon);
        } else {
            Glide.with(holder.icon.getContext()).load(item.getIcon_url()).centerCrop().placeholder(R.mipmap.btn_not_loaded_icon).into(holder.icon);
        }

        // A new listener is set on every bind because a recycled row must point at the item it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A registered listener fully replaces the default URL jump.
                if(mListener != null){
                    mListener.onItemClick(item);
                }else {
                    boolean result = Utils.processUrlJump(parent.getContext(), item.getLink());
                    if(!result){
                        ToastUtils.showSingletonToast(R.string.app_need_update);
                    }
                }
            }
        });

        return convertView;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private class ViewHolder {
        private TextView title;
        private ImageView icon;
    }

    /**
     * Callback that receives the tapped item in place of the default link handling.
     */
    public interface OnItemClickListener{
        void onItemClick(GroupItemInfo item);
    }
}
