/*
 * Shows one page of a shared gift list in a grid. The page index and page size map each grid
 * position onto the full list, so several adapters can each cover their own page of the same list.
 * Each cell shows the gift's name and image, a count only when isPusher is set, and a highlight
 * when the gift is selected. A tap plays a short pulse on the icon and reports the gift and its
 * absolute index to an optional listener.
 */
package com.callato.caibeitv.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.Gift;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物
 */
public class GiftGridViewAdapter extends BaseAdapter {

    private List<Gift> gifts = new ArrayList<>();
    private Context context;
    private int mIndex;// 页数下标,标示第几页，从0开始
    private int mPagerSize;// 每页显示的最大的数量
    private boolean isPusher = false;// 主播

    public GiftGridViewAdapter(Context context, List<Gift> gifts, int index, int mPagerSize, boolean isPusher) {
        this.context = context;
        this.gifts = gifts;
        this.mIndex = index;
        this.isPusher = isPusher;
        this.mPagerSize = mPagerSize;
    }

    /**
     * Scales the view up by 20% and back on both axes at once over 200 ms as press feedback.
     */
    private void showAnimate(View v) {
        AnimatorSet animatorSet = new AnimatorSet();// 组合动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX",
                1.0f, 1.2f, 1.0f);// 横向放大后还原
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY",
                1.0f, 1.2f, 1.0f);// 纵向放大后还原
        animatorSet.setDuration(200);
        animatorSet.play(scaleX).with(scaleY);// 两个动画同时开始
        animatorSet.start();
    }

    @Override
    public int getCount() {
        // Full pages hold mPagerSize and the last page holds the remainder. With 19 gifts and 8
        // per page, page 2 gives 19 <= 24, so 19 - 16 = 3 cells, while page 0 gives 8.
        return gifts.size() <= (mIndex + 1) * mPagerSize ? gifts.size() - mIndex * mPagerSize : mPagerSize;
    }

    @Override
    public Gift getItem(int position) {
        // Position is relative to this page, so the page offset is added: position 1 on page 2
        // with size 8 reads gifts[17].
        return gifts.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        View view = convertView;
        // Recycled views carry their GiftViewHolder as a tag, so the lookups by id run once per
        // inflated view.
        if (convertView == null) {
            holder = new GiftViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_gift, null);
            holder.icon = (ImageView) view.findViewById(R.id.grid_item_img);
            holder.name = (TextView) view.findViewById(R.id.grid_item_name);
            holder.price = (TextView) view.findViewById(R.id.grid_item_price);
            holder.count = (TextView) view.findViewById(R.id.txt_gift_count);
            view.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        final int index = position + mIndex * mPagerSize;
        final Gift gift = gifts.get(index);
        holder.name.setText(gift.giftName);
        Glide.with(context)
                    .load(gift.giftAvatar)
                    .centerCrop()
                    .placeholder(R.mipmap.ic_gift_default)
                    .into(holder.icon);
        // Both branches set visibility and background, because a recycled view may still show the
        // state of the gift it held before.
        if (isPusher) {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText("X" + gift.count);
        } else {
            holder.count.setVisibility(View.GONE);
        }
        if (gift.isSelect)
            view.setBackgroundResource(R.drawable.live_gift_box);
        else
            view.setBackgroundColor(Color.parseColor("#00000000"));

        // A fresh listener is set on every bind so the captured gift and absolute index match the
        // current row. The tag read back is the holder stored above.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftViewHolder giftViewHolder = (GiftViewHolder) v.getTag();
                showAnimate(giftViewHolder.icon);
                if (onGridViewClickListener != null)
                    onGridViewClickListener.onItemClick(gift, index);
            }
        });
        return view;
    }

    /**
     * Swaps in a new list and redraws it with the same page index and size.
     */
    public void setGifts(ArrayList<Gift> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public class GiftViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView price;
        private TextView count;
    }

    public interface OnGridViewClickListener {
        void onItemClick(Gift gift, int index);
    }

    public OnGridViewClickListener onGridViewClickListener;

    public void setOnGridViewClickListener(OnGridViewClickListener listener) {
        this.onGridViewClickListener = listener;
    }

}
