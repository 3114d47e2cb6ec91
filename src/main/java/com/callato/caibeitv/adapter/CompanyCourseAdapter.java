/*
 * RecyclerView adapter that shows a flat list of CourseBean cards inflated from
 * item_horizontal_view. onCreateViewHolder inflates a card and its ViewHolder caches the child
 * views. onBindViewHolder fills the card through bind and attaches a click listener that opens the
 * course detail. If the course was flagged new, the listener clears the flag and refreshes only
 * that card.
 */
package com.callato.caibeitv.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CompanyCourseAdapter extends RecyclerView.Adapter<CompanyCourseAdapter.ViewHolder> {
    /**
     * Replaced as a whole by setCourses, which does not notify the adapter itself, so the caller
     * starts a refresh after replacing the list.
     */
    public List<CourseBean> courses = new ArrayList<>();

    public void setCourses(List<CourseBean> courses) {
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binding runs before the listener is attached, so the card's content and its click target
        // come from the same list entry.
        holder.bind(courses.get(position));
        holder.itemView.setFocusable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the course when the click happens, using the position captured at bind
                // time.
                final CourseBean bean = courses.get(position);
                CourseDetailActivity.launch(v.getContext(), CourseBean.ChangeTo(bean), "2");
                if (bean.is_new) {
                    bean.is_new = false;
                    // Rebinds only this card, which hides the new badge now that the bean's flag
                    // is false.
                    notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the card RecyclerView layout
        // params; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_view, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView titleText;
        private TextView playCountText;
        private TextView durationText;
        private ImageView playIcon;
        private TextView isNewText;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.img_video_image);
            titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
            playCountText = (TextView) itemView.findViewById(R.id.tv_play_times);
            durationText = (TextView) itemView.findViewById(R.id.tv_video_time);
            playIcon = (ImageView) itemView.findViewById(R.id.img_play_icon);
            isNewText = (TextView) itemView.findViewById(R.id.tv_is_new);
        }

        /**
         * Sets every field on each call because holders are reused for other courses. The badge is
         * shown or hidden explicitly for the same reason.
         */
        public void bind(CourseBean bean) {
            Glide.with(coverImage.getContext())
                    .load(bean.cover)
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.color.image_bg)
                    .into(coverImage);
            titleText.setText(bean.title);
            playCountText.setText(bean.playCount + "人观看");
            if (bean.is_new) {
                isNewText.setVisibility(View.VISIBLE);
            } else {
                isNewText.setVisibility(View.GONE);
            }
            if ("1".equals(bean.type)) {
                // The tag remembers which type's icons are on this card, so the drawable is looked
                // up only when the type changes. Any type other than "1" or "2" leaves the
                // previous text and icons in place.
                if (!"1".equals(durationText.getTag())) {
                    Drawable drawable = ContextCompat.getDrawable(durationText.getContext(), R.mipmap.video_icon);
                    // setCompoundDrawables uses the bounds as given, so they are set to the
                    // drawable's minimum size before it is applied.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    durationText.setCompoundDrawables(drawable, null, null, null);
                    playIcon.setImageResource(R.mipmap.btn_play);
                    durationText.setTag("1");
                }

                // Video types format size with Utils.formatVideoLength; type "2" below shows the
                // raw value.
                durationText.setText(Utils.formatVideoLength(bean.size));
            } else if ("2".equals(bean.type)) {
                if (!"2".equals(durationText.getTag())) {
                    Drawable drawable = ContextCompat.getDrawable(durationText.getContext(), R.mipmap.page_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    durationText.setCompoundDrawables(drawable, null, null, null);
                    playIcon.setImageResource(R.mipmap.btn_page_icon);
                    durationText.setTag("2");
                }
                durationText.setText(bean.size + "");
            }
        }
    }
}
