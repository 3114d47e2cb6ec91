/*
 * Binds micro-class course items into the shared main-page list item layout. Each row shows a
 * cover, teacher avatar, title, introduction, teacher line, an optional price and a colored status
 * label. The fields that the main page uses for other content (new tag, play icon, duration,
 * course type) are hidden. ViewHolder extends MainPageAdapter.BaseViewHolder and returns its root
 * from getView. Clicks go to an optional listener with the position that was captured at bind
 * time.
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
import com.callato.caibeitv.entity.MicroClassBean;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课
 */
public class MicroClassAdapter extends RecyclerView.Adapter<MicroClassAdapter.ViewHolder> {

    private Context context;
    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    private List<MicroClassBean> items = new ArrayList<>();
    private OnItemClickListener listener;

    public MicroClassAdapter(Context context, List<MicroClassBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bind(items.get(position));

        // The click listener is attached only if a listener was set before binding. Rows bound
        // earlier get no click handler until they are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, not the holder's current position.
                    listener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mainpage_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public class ViewHolder extends MainPageAdapter.BaseViewHolder {

        // 主页列表项
        public ImageView coverImage;
        public TextView titleText;
        public TextView teacherText;
        public TextView durationText;
        public TextView priceText;
        public TextView newTag;
        private ImageView teacherHeadImage;
        private ImageView playIcon;
        private TextView summaryText;
        private TextView typeText;
        private TextView liveStatusText;
        private View liveStatusView;
        private ImageView liveIcon;

        /**
         * Holds the root view, which getView returns to MainPageAdapter's base holder contract.
         */
        private View itemRoot;

        public ViewHolder(View view) {
            super(view);
            itemRoot = view;
            coverImage = (ImageView) view.findViewById(R.id.img_video_image);
            titleText = (TextView) view.findViewById(R.id.tv_video_title);
            teacherText = (TextView) view.findViewById(R.id.tv_teacher_name);
            durationText = (TextView) view.findViewById(R.id.tv_video_time);
            priceText = (TextView) view.findViewById(R.id.tv_free);
            newTag = (TextView) view.findViewById(R.id.tv_is_new);
            teacherHeadImage = (ImageView) view.findViewById(R.id.img_head);
            playIcon = (ImageView) view.findViewById(R.id.img_play_icon);
            summaryText = (TextView) view.findViewById(R.id.tv_summary);
            typeText = (TextView) view.findViewById(R.id.tv_course_type);
            liveStatusText = (TextView) view.findViewById(R.id.txt_live_status);
            liveStatusView = view.findViewById(R.id.view_live_status);
            liveIcon = (ImageView) view.findViewById(R.id.img_live_ico);
        }

        public void bind(MicroClassBean microClassBean) {
            // 封面图片显示
            Glide.with(coverImage.getContext())
                    .load(microClassBean.cover)
                    .placeholder(R.color.image_bg)
                    .into(coverImage);

            // 头像图片
            Glide.with(teacherHeadImage.getContext())
                    .load(microClassBean.teacherHead_thumb)
                    .dontAnimate()
                    .placeholder(R.mipmap.ic_teacher_head)
                    .into(teacherHeadImage);

            // 标题
            titleText.setText(microClassBean.title);
            // 介绍
            summaryText.setText(microClassBean.introduction);

            // Formats the teacher name and the _label value into the teacher_name_and_live_time
            // string.
            teacherText.setText(coverImage.getContext().getString(R.string.teacher_name_and_live_time,
                    microClassBean.teacherName
                    , microClassBean._label));

            // 课程类型
            typeText.setVisibility(View.GONE);

            // The price background is reset on every bind, whether or not the price is shown.
            priceText.setBackgroundResource(R.drawable.price_box);
            if (microClassBean.isShowPrice) {
                priceText.setVisibility(View.VISIBLE);

                // A price of zero shows the free text, enabled, in the app_1 color. Any other
                // price shows "￥" with the formatted price, disabled, in the golden color.
                if (microClassBean.price == 0) {
                    priceText.setText(R.string.free);
                    priceText.setEnabled(true);
                    priceText.setTextColor(ContextCompat.getColor(context, R.color.app_1));
                } else {
                    priceText.setText("￥" + Utils.formatPrice(microClassBean.price));
                    priceText.setEnabled(false);
                    priceText.setTextColor(ContextCompat.getColor(context, R.color.app_golden));
                }
            } else {
                priceText.setVisibility(View.GONE);
            }
            // 直播状态
            liveStatusView.setVisibility(View.VISIBLE);
            // The status label text and color both come from the bean.
            liveStatusText.setText(microClassBean.statusText);
            // 背景色
            GradientDrawable bg = new GradientDrawable();
            // Color.parseColor throws for a color string it cannot parse, so statusColor must be a
            // valid color string such as "#FF5500".
            bg.setColor(Color.parseColor(microClassBean.statusColor));
            // The 2dp corner radius is converted to pixels for the current screen density.
            bg.setCornerRadius(DeviceInfoUtil.dip2px(context, 2.0F));

            // View.setBackground exists only from API 16, so older devices use the older
            // setBackgroundDrawable.
            if (Utils.hasJellyBean()) {
                liveStatusView.setBackground(bg);
            } else {
                liveStatusView.setBackgroundDrawable(bg);
            }

            Glide.with(liveIcon.getContext())
                    .load(microClassBean.statusIco)
                    .placeholder(Color.parseColor(microClassBean.statusColor))
                    .into(liveIcon);

            // New 标签不显示
            newTag.setVisibility(View.GONE);
            // The play icon and duration are hidden on every bind, so recycled holders never show
            // them.
            playIcon.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
        }

        @Override
        public View getView() {
            // Returns the root view stored in the constructor.
            return itemRoot;
        }
    }

}
