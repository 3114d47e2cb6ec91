/*
 * Lists the user's courses in a shared list-item layout, filling cover, teacher avatar, title,
 * summary, a teacher line with play count, a price badge, a "new" mark and a type-dependent time
 * line. The data type string decides the rest: "2" shows a page icon and the class count, "1" a
 * video icon and a formatted length, "4" a repository icon and a fixed label with price and play
 * icon hidden. bind first resets the views it later changes and caches the chosen time-line icon
 * in timeText's tag, so a recycled holder reloads the icon only when the type differs. Any tap on
 * a row goes to the listener with its layout position.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MyCourseBean;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyCourseAdapter extends RecyclerView.Adapter<MyCourseAdapter.MyHolder> {

    private Context context;
    private List<MyCourseBean> courses;

    public MyCourseAdapter(Context context, List<MyCourseBean> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Null until set; taps are ignored while it is null.
     */
    private MyCourseItemClickListener itemClickListener;

    public interface MyCourseItemClickListener {
        void onItemClick(View view, int pos);
    }

    public void setOnItemClickListener(MyCourseItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(MyCourseAdapter.MyHolder holder, int position) {
        holder.bind(courses.get(position));
    }

    @Override
    public MyCourseAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mainpage_list_item, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView coverView;
        public TextView titleText;
        public TextView teacherText;
        public TextView timeText;
        public TextView priceText;
        public TextView newText;
        private ImageView avatarView;
        private ImageView playIconView;
        private TextView summaryText;
        private TextView typeText;
        private TextView liveStatusText;
        private View liveStatusView;
        private ImageView liveIconView;


        public MyHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.img_video_image);
            titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
            teacherText = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_video_time);
            priceText = (TextView) itemView.findViewById(R.id.tv_free);
            newText = (TextView) itemView.findViewById(R.id.tv_is_new);
            avatarView = (ImageView) itemView.findViewById(R.id.img_head);
            playIconView = (ImageView) itemView.findViewById(R.id.img_play_icon);
            summaryText = (TextView) itemView.findViewById(R.id.tv_summary);
            typeText = (TextView) itemView.findViewById(R.id.tv_course_type);
            liveStatusText = (TextView) itemView.findViewById(R.id.txt_live_status);
            liveStatusView = itemView.findViewById(R.id.view_live_status);
            liveIconView = (ImageView) itemView.findViewById(R.id.img_live_ico);

            itemView.setOnClickListener(this);
        }

        public void bind(MyCourseBean bean) {
            Glide.with(coverView.getContext()).load(bean.getCover()).placeholder(R.color.image_bg).into(coverView);
            Glide.with(avatarView.getContext()).load(bean.getTeacher().getAvatar_thumb()).dontAnimate()
                    //老师的头像默认R.mipmap.ic_teacher_head
                    .placeholder(R.mipmap.ic_teacher_head).into(avatarView);
            titleText.setText(bean.getTitle());
            summaryText.setText(bean.getIntroduction());
            // Type "4" uses a separate format string for the same two values, teacher name and
            // play count.
            if ("4".equals(bean.getData_type())) {
                teacherText.setText(coverView.getContext().getString(R.string.teacher_name_and_lib_watch_times, bean.getTeacher().getName(), bean.getPlay_count()));
            } else {
                teacherText.setText(coverView.getContext()
                        .getString(R.string.teacher_name_and_watch_times, bean.getTeacher().getName(), bean.getPlay_count()));
            }

            // These resets run before the branches below because holders are reused: the price
            // badge is made visible and restyled again even if an earlier row of type "4" or with
            // hidden price had hidden it.
            typeText.setVisibility(View.GONE);
            priceText.setBackgroundResource(R.drawable.price_box);
            priceText.setVisibility(View.VISIBLE);
            // A price of exactly 0 shows the free label, enabled and in app_1 color; any other
            // price is formatted by Utils.formatPrice after a "￥" sign, in gold with the view
            // disabled.
            if (bean.getCurrent_price() == 0) {
                priceText.setText(R.string.free);
                priceText.setEnabled(true);
                priceText.setTextColor(ContextCompat.getColor(context, R.color.app_1));
            } else {
                priceText.setText("￥" + Utils.formatPrice(bean.getCurrent_price()));
                priceText.setEnabled(false);
                priceText.setTextColor(ContextCompat.getColor(context, R.color.app_golden));
            }
            // Only an is_new value of 1 shows the mark; 0 or any other value hides it.
            if (bean.get_is_new() == 1) {
                newText.setVisibility(View.VISIBLE);
            } else {
                newText.setVisibility(View.GONE);
            }

            // Time text is made visible and the live status view hidden on each bind; none of the
            // branches below shows the live views again.
            timeText.setVisibility(View.VISIBLE);
            liveStatusView.setVisibility(View.GONE);
            try {
                Drawable drawable;
                if ("2".equals(bean.getData_type())) {//课程
                    // The tag records which icon timeText holds; binding two courses of type "2"
                    // one after the other sets the page icon once, and the second bind only
                    // updates the count. A prior type "4" leaves tag "4" and a hidden play icon,
                    // so the mismatch here restores both.
                    if (!"2".equals(timeText.getTag())) {
                        drawable = ContextCompat.getDrawable(timeText.getContext(), R.mipmap.page_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        timeText.setCompoundDrawables(drawable, null, null, null);
                        timeText.setTag("2");
                        playIconView.setVisibility(View.VISIBLE);
                        playIconView.setImageResource(R.mipmap.btn_page_icon);
                    }
                    // The empty-string prefix turns the class count into text, so 12 shows as
                    // "12".
                    timeText.setText("" + bean.getFirst_class_size());
                    // hide_price 1 hides the badge for courses and videos; type "4" hides it
                    // regardless.
                    if (bean.get_hide_price() == 1) {
                        priceText.setVisibility(View.GONE);
                    }
                } else if ("1".equals(bean.getData_type())) {//视频
                    if (bean.get_hide_price() == 1) {
                        priceText.setVisibility(View.GONE);
                    }
                    if (!"1".equals(timeText.getTag())) {
                        drawable = ContextCompat.getDrawable(timeText.getContext(), R.mipmap.video_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        timeText.setCompoundDrawables(drawable, null, null, null);
                        timeText.setTag("1");
                        playIconView.setVisibility(View.VISIBLE);
                        playIconView.setImageResource(R.mipmap.btn_play);
                    }
                    timeText.setText(Utils.formatVideoLength(bean.getFirst_class_size()));
                } else if ("4".equals(bean.getData_type())) {
                    priceText.setVisibility(View.GONE);
                    playIconView.setVisibility(View.GONE);
                    drawable = ContextCompat.getDrawable(timeText.getContext(), R.mipmap.home_ico_repository);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    timeText.setCompoundDrawables(drawable, null, null, null);
                    timeText.setTag("4");
                    timeText.setText(R.string.lib);
                }
            } catch (Exception e) {
                // Any exception while setting the time line, such as a null drawable from
                // getDrawable, is printed and the row keeps what was already bound above.
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // The whole item view carries this listener, set in the constructor.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
