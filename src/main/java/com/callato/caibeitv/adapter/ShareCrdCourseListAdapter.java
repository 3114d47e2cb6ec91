/*
 * Lists stored course records with a cover, a title, a "new" badge, a type icon and a study count,
 * and clears the badge when a row is tapped. onBindViewHolder fills the static ViewHolder through
 * bind. Only when a listener is set does it attach a click handler, which notifies the listener
 * first and then sets is_new to false and rebinds that row. getItemId returns the position, so ids
 * follow the index rather than the content.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

public class ShareCrdCourseListAdapter extends RecyclerView.Adapter<ShareCrdCourseListAdapter.ViewHolder> {
    private Context context;
    private List<CourseInfoBean> courses;

    /**
     * Read during binding: rows bound while this is null get no new click handler, so a tap does
     * not clear their is_new flag.
     */
    private OnItemClickListener itemClickListener;

    public ShareCrdCourseListAdapter(Context context, List<CourseInfoBean> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View _view = inflater.inflate(R.layout.course_list_item,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(this.context, _view);
        return viewHolder;
    }

    public void setOnClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bind(courses.get(position));
        if (itemClickListener != null) {
            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before is_new is cleared, so it still sees the course as
                    // new.
                    itemClickListener.onItemClick(position);

                    CourseInfoBean mCourseInfo = courses.get(position);
                    // Only a change from true to false calls notifyItemChanged, so repeat taps do
                    // not rebind; the rebind hides newTagView through bind.
                    if (mCourseInfo.is_new) {
                        mCourseInfo.is_new = false;
                        notifyItemChanged(position);
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so it matches a given course only while the list order stays the
        // same.
        return position;
    }

    /**
     * Static, so it keeps its own Context for Glide and resources instead of using the adapter's.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private View itemView;

        public ImageView coverView;
        public TextView titleView;
        public TextView statusView;
        private TextView newTagView;
        private ImageView typeIconView;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.context = context;
            coverView = (ImageView) itemView
                    .findViewById(R.id.img_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            statusView = (TextView) itemView
                    .findViewById(R.id.tv_study_statu);
            // The text colour is set once when the holder is created because bind never changes
            // it.
            statusView.setTextColor(ContextCompat.getColor(this.context, R.color.text_black_color));
            newTagView = (TextView) itemView.findViewById(R.id.tv_is_new);
            typeIconView = (ImageView) itemView.findViewById(R.id.img_course_type);
        }

        public void bind(CourseInfoBean courseInfo) {
            Glide.with(context)
                    .load(courseInfo.imageCover)
                    .placeholder(R.mipmap.bg_card_img)
                    .into(coverView);
            titleView.setText(courseInfo.title);
            if (courseInfo.is_new) {
                newTagView.setVisibility(View.VISIBLE);
            } else {
                newTagView.setVisibility(View.GONE);
            }
            // data_type "1" selects the video icon and "2" the page icon; any other value leaves
            // whatever icon the recycled view showed last.
            if ("1".equals(courseInfo.data_type)) {
                typeIconView.setImageResource(R.mipmap.small_video_icon);
            } else if ("2".equals(courseInfo.data_type)) {
                typeIconView.setImageResource(R.mipmap.small_page_icon);
            }
            // play_count is formatted into the study_num string resource.
            statusView.setText(context.getString(R.string.study_num, courseInfo.play_count));
        }

        public View getView() {
            return itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
