/*
 * Shows live sessions in a RecyclerView, inflating one row layout per item and filling it from a
 * LiveListBean with cover, teacher avatar, title, summary, price badge and a colored live-status
 * tag. The caller sets a click listener with setOnItemClickListener. Each row bound after that
 * gets a click handler that reports the view and its bound position. The holder extends
 * MainPageAdapter.BaseViewHolder and returns its root view through getView. Parts of the shared
 * row layout that live items don't use (course type, new tag, play icon, time) are hidden on every
 * bind.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.LiveListBean;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 直播列表的适配器
 */

public class CompanyLiveListAdapter extends RecyclerView.Adapter<CompanyLiveListAdapter.ViewHolder> {

    /**
     * The context inflates rows and resolves colors and dip sizes in bind. The list is kept by
     * reference, so later changes to the caller's list show up only when rows are rebound.
     */
    private Context                            context;
    private List<LiveListBean>                   liveList;
    /**
     * Stays null until setOnItemClickListener is called. Rows bound while it is null get no click
     * handler from onBindViewHolder.
     */
    private OnItemClickListener itemClickListener;

    public CompanyLiveListAdapter(Context context, List<LiveListBean> liveList) {
        this.context = context;
        this.liveList = liveList;
    }

    @Override
    public int getItemCount() {
        return liveList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Takes effect only for rows bound after this call, because the handler is attached in
     * onBindViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The row's data is bound first; the click handler is attached only when a listener
        // exists.
        holder.bind(liveList.get(position));
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, not a position looked
                    // up at click time.
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent so the row gets its layout params, but with attachToRoot false,
        // because RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.mainpage_list_item,
                parent, false);
        return new ViewHolder(view);
    }

    /**
     * An inner, non-static class, so bind can read the adapter's context for colors and dip
     * conversion.
     */
    public class ViewHolder extends MainPageAdapter.BaseViewHolder {
        public ImageView coverImage;
        public TextView  titleText;
        public TextView  teacherNameText;
        public TextView  timeText;
        public TextView  priceText;
        public TextView  isNewText;

        private ImageView headImage;
        private ImageView playIconImage;
        private TextView  summaryText;
        private TextView  courseTypeText;

        private TextView     liveStatusText;
        private View         liveStatusView;
        private ImageView    liveIcoImage;
        private View         rootView;

        /**
         * Looks up every child view once per holder, so binding a recycled row does not search the
         * view tree again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.img_video_image);
            titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
            teacherNameText = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_video_time);
            priceText = (TextView) itemView.findViewById(R.id.tv_free);
            isNewText = (TextView) itemView.findViewById(R.id.tv_is_new);

            headImage = (ImageView) itemView.findViewById(R.id.img_head);
            playIconImage = (ImageView) itemView.findViewById(R.id.img_play_icon);
            summaryText = (TextView) itemView.findViewById(R.id.tv_summary);
            courseTypeText = (TextView) itemView.findViewById(R.id.tv_course_type);

            liveStatusText = (TextView) itemView.findViewById(R.id.txt_live_status);
            liveStatusView = itemView.findViewById(R.id.view_live_status);
            liveIcoImage = (ImageView) itemView.findViewById(R.id.img_live_ico);
        }

        /**
         * 绑定数据的方法
         * @param live
         */
        public void bind(LiveListBean live) {
            // The image_bg color stays in the cover slot until Glide finishes loading the cover
            // URL.
            Glide
                    .with(coverImage.getContext())
                    .load(live.cover)
                    .placeholder(R.color.image_bg)
                    .into(coverImage);
            // asBitmap loads the avatar as a still bitmap. The default teacher head shows until it
            // loads.
            Glide
                    .with(headImage.getContext())
                    .load(live.teacherHead_thumb)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_teacher_head)
                    .into(headImage);

            titleText.setText(live.title);
            summaryText.setText(live.desc);
            // The format resource teacher_name_and_live_time gets teacherName and _label as its
            // two arguments, in that order.
            teacherNameText.setText(
                    coverImage.getContext().getString(
                            R.string.teacher_name_and_live_time, live.teacherName, live._label));

            courseTypeText.setVisibility(View.GONE);
            // 课程价格，0.00不隐藏价格
            priceText.setBackgroundResource(R.drawable.price_box);
            // hide_price overrides price. Price 0 shows the free text, enabled, in app_1 color.
            // Any other price shows "￥" plus Utils.formatPrice(price), disabled, in golden color.
            if (live.hide_price) {
                priceText.setVisibility(View.GONE);
            } else {
                priceText.setVisibility(View.VISIBLE);
                if (live.price == 0) {
                    priceText.setText(R.string.free);
                    priceText.setEnabled(true);
                    priceText.setTextColor(ContextCompat.getColor(context, R.color.app_1));
                } else {
                    priceText.setText("￥" + Utils.formatPrice(live.price));
                    priceText.setEnabled(false);
                    priceText.setTextColor(ContextCompat.getColor(context, R.color.app_golden));
                }
            }

            // 直播
            liveStatusView.setVisibility(View.VISIBLE);
            liveStatusText.setText(live.statuText);
            // Builds a new rounded drawable on every bind, filled with statusColor and given a 2dp
            // corner radius converted to pixels. Color.parseColor throws IllegalArgumentException
            // if statusColor is not a color string it can parse.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor(live.statusColor));
            gd.setCornerRadius(DeviceInfoUtil.dip2px(context, 2.0F));
            // View.setBackground exists only from API 16, so the deprecated setBackgroundDrawable
            // is used on the other branch.
            if (Utils.hasJellyBean()) {
                liveStatusView.setBackground(gd);
            } else {
                liveStatusView.setBackgroundDrawable(gd);
            }
            // Loads the status icon from statusIco into the small icon view next to the status
            // text.
            Glide
                    .with(liveIcoImage.getContext())
                    .load(live.statusIco)
                    .placeholder(Color.parseColor(live.statusColor))
                    .into(liveIcoImage);

            // 是否为新课程
            isNewText.setVisibility(View.GONE);
            // 隐藏播放图标
            playIconImage.setVisibility(View.GONE);
            // 隐藏时期右边的时间
            timeText.setVisibility(View.GONE);
        }

        /**
         * Returns the itemView that was saved in the constructor.
         */
        @Override
        public View getView() {
            return rootView;
        }
    }
}
