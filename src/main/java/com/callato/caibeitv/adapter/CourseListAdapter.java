/*
 * Binds a list of courses to rows showing a cover image loaded with Glide, the title, a new badge,
 * a type icon and a formatted study status. Clicks reach a CourseItemClickListener with the row
 * position. After reporting a click, the adapter clears the course's is_new flag and redraws that
 * row so the badge disappears. The click handler is attached during each bind, and only when a
 * listener was already set at that moment.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.CourseInfoBean;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 *  课程列表 adapter
 *
 */

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHolder> {

    private Context context;
    private List<CourseInfoBean> courseList;

    private CourseItemClickListener itemClickListener;

    public CourseListAdapter(Context context, List<CourseInfoBean> courseList) {
        this.context = context;
        this.courseList = courseList;
    }

    @Override
    public int getItemCount() {
        return courseList.size();
    }

    public void setOnClickListener(CourseItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.bind(courseList.get(position));
        // The listener must be set before rows bind; a listener set later takes effect only on
        // rows bound afterwards.
        if (itemClickListener != null) {
            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told first, then the bean is read again from the list at the
                    // captured position so its new flag can be cleared.
                    itemClickListener.onItemClick(position);
                    CourseInfoBean bean = courseList.get(position);
                    if (bean.is_new) {
                        bean.is_new =false;
                        // Rebinding this row makes bind see is_new as false and hide the badge;
                        // rows already cleared skip the redraw.
                        notifyItemChanged(position);
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.course_list_item, parent, false);
        return new ViewHolder(context, view);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private Context context;

        public ImageView coverImage;
        public TextView titleText;
        public TextView studyStatusText;
        private TextView newBadge;
        private ImageView courseTypeIcon;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.context = context;
            coverImage = (ImageView) itemView.findViewById(R.id.img_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            studyStatusText = (TextView) itemView.findViewById(R.id.tv_study_statu);
            newBadge = (TextView) itemView.findViewById(R.id.tv_is_new);
            courseTypeIcon = (ImageView) itemView.findViewById(R.id.img_course_type);
        }

        public void bind(CourseInfoBean bean) {

            // The placeholder shows until Glide finishes loading the cover into this ImageView.
            Glide.with(context).load(bean.imageCover).placeholder(R.mipmap.bg_card_img).into(coverImage);

            titleText.setText(bean.title);
            if (bean.is_new) {
                newBadge.setVisibility(View.VISIBLE);
            } else {
                newBadge.setVisibility(View.GONE);
            }

            // Only data_type "1" and "2" choose an icon; for any other value no image is set here.
            if ("1".equals(bean.data_type)) {
                courseTypeIcon.setImageResource(R.mipmap.small_video_icon);
            } else if ("2".equals(bean.data_type)) {
                courseTypeIcon.setImageResource(R.mipmap.small_page_icon);
            }

            // learn and class_count fill the format arguments of the study_state string, in that
            // order.
            studyStatusText.setText(context.getString(R.string.study_state, bean.learn, bean.class_count));
        }

        public View getView() {
            return rootView;
        }
    }

    public interface CourseItemClickListener {
        void onItemClick(int position);
    }
}
