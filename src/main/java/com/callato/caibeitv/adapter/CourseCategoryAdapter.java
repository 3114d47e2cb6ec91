/*
 * Lists the courses of a category in one of two row layouts. The largeMode flag picks the layout
 * for all rows: getItemViewType returns 0 (large) or 1 (small), and onCreateViewHolder inflates
 * the matching layout. BaseHolder fills every row field from a CourseCategoryBean and checks its
 * own view type to decide what the period, intro and teacher lines say. Clicking a row's content
 * container reports the holder's current layout position to the listener. setLargeMode changes
 * only the type returned from then on, so the caller must refresh the adapter before new holders
 * use the other layout.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CourseCategoryBean;
import com.callato.caibeitv.entity.CourseCategoryTeacherBean;
import com.callato.caibeitv.ui.view.CircleImageView;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 课程分类下的课程列表适配器
 */
public class CourseCategoryAdapter extends RecyclerView.Adapter<CourseCategoryAdapter.BaseHolder> {

    private Context context;
    private List<CourseCategoryBean> categories;
    private OnItemClickListener itemClickListener;
    /**
     * Starts true, so rows use the large layout (type 0) until setLargeMode(false).
     */
    private boolean largeMode = true;

    public CourseCategoryAdapter(Context context, List<CourseCategoryBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same type for every position, so all rows share one layout at a time.
        return largeMode ? 0 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does not notify the adapter. Rows already shown keep their layout until they are created
     * again.
     */
    public void setLargeMode(boolean largeMode) {
        this.largeMode = largeMode;
    }

    /**
     * 创建View
     * @param parent
     * @param viewType 可被用来区分列表项
     * @return
     */
    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 gets the small layout. Any other value falls through to the large one.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_course_list_small, parent, false);
            return new BaseHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_course_list_larger, parent, false);
        return new BaseHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bind(categories.get(position));
    }

    /**
     * 列表项事件监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 基础的Holder
     */
    public class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView labelText;
        private ImageView coverImage;
        private TextView indexText;
        private TextView mustLearnText;
        private TextView titleText;
        private TextView priceText;
        private TextView introText;
        private CircleImageView portraitImage;//头像
        private TextView teacherNameText;// 教师名和学习人数
        private TextView periodText;

        public BaseHolder(View itemView) {
            super(itemView);
            labelText = (TextView) itemView.findViewById(R.id.tv_label);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            indexText = (TextView) itemView.findViewById(R.id.tv_index);
            mustLearnText = (TextView) itemView.findViewById(R.id.tv_must_learn);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            introText = (TextView) itemView.findViewById(R.id.tv_intro);
            portraitImage = (CircleImageView) itemView.findViewById(R.id.iv_portrait);
            teacherNameText = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            periodText = (TextView) itemView.findViewById(R.id.tv_course_period);
            // 设置监听器
            LinearLayout llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            llContent.setOnClickListener(this);
        }

        /**
         * 绑定数据的方法
         *
         * @param category
         */
        public void bind(CourseCategoryBean category) {
            // Loads the cover with the adapter's context. bg_card_img shows until the image
            // arrives.
            Glide
                    .with(context)
                    .load(category.getCover())
                    .crossFade()
                    .placeholder(R.mipmap.bg_card_img)
                    .into(coverImage);
            titleText.setText(category.getTitle());
            // 必学
            if (category.getMust_learn() == 1) {
                mustLearnText.setVisibility(View.GONE);
            } else {
                mustLearnText.setVisibility(View.GONE);
            }
            // 教师信息
            CourseCategoryTeacherBean teacher = category.getTeacher();
            // Small rows (type 1) put the teacher's name, or "佚名" (anonymous) when there is no
            // teacher, into the period field and clear the intro. Large rows show the class count
            // plus "课时", e.g. 12 gives "12课时", and the introduction.
            if (getItemViewType() == 1) {
                this.periodText.setText(teacher == null ? "佚名" : teacher.getName());
                introText.setText("");
            } else {
                this.periodText.setText(category.getClass_count() + "课时");
                introText.setText(category.getIntroduction());
            }
            if (teacher != null) {
                Glide
                        .with(context)
                        .load(teacher.getAvatar_thumb())
                        .asBitmap()
                        .placeholder(R.mipmap.ic_teacher_head)
                        .into(portraitImage);

                String courseCountStr;
                // Small rows show counts only: play_count 300 and class_count 12 give "300人学习 |
                // 12课时". Large rows show the teacher's name and learners, e.g. "name | 300人学习".
                if (getItemViewType() == 1) {
                    courseCountStr = String.format("%s人学习 | %s课时",
                            category.getPlay_count(), category.getClass_count());
                } else {
                    courseCountStr = String.format("%s | %s人学习", teacher.getName(), category.getPlay_count());
                }
                teacherNameText.setText(courseCountStr);
            } else {
                // With no teacher, the name line shows "佚名" and no avatar load is started.
                teacherNameText.setText("佚名");
            }

            // 隐藏序号
            indexText.setVisibility(View.GONE);

            // 课程价格，0.00不隐藏价格
            if (category.getCurrent_price() == 0) {
                priceText.setText(R.string.free);
                priceText.setEnabled(true);
            } else {
                priceText.setText("￥" + Utils.formatPrice(category.getCurrent_price()));
                priceText.setEnabled(false);
            }
            // 按hide_price决定是否隐藏价格
            if (category.get_hide_price() == 1) {
                priceText.setVisibility(View.GONE);
            } else {
                priceText.setVisibility(View.VISIBLE);
            }

            // 如果当前学习进度item是学习完成
            if (category.is_completed == 1) {
                labelText.setVisibility(View.VISIBLE);
                labelText.setText("已学完");
                labelText.setTextColor(Utils.color(R.color.color_777));
                labelText.setBackgroundResource(R.drawable.bg_e2_r_4);
            } else if (category.is_join == 1) { // 学习中
                labelText.setVisibility(View.VISIBLE);
                labelText.setText("学习中");
                labelText.setTextColor(Utils.color(R.color.color_fff));
                labelText.setBackgroundResource(R.drawable.bg_ffbb35_r_4);
            } else {
                labelText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Only ll_content has this listener, so the id check passes for content clicks.
            // getLayoutPosition gives the row's position when clicked, not when it was bound.
            if (view.getId() == R.id.ll_content && itemClickListener != null) {
                itemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }
}
