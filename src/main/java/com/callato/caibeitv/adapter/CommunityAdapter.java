/*
 * Builds the community home feed from a mixed list of items, where each item's type picks its row
 * layout. The list can hold banner, shortcut grid, recommended-course header, course card and
 * footer rows. RecyclerView asks getItemViewType for each item's type, creates the matching holder
 * subclass and calls its bind with the item. Each subclass casts the item's data to the shape it
 * expects: a list, a course bean or a string. Clicks lead to URL jumps or other screens and send
 * statistics or tracking events.
 */
package com.callato.caibeitv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.DiscoverCategoryActivity;
import com.callato.caibeitv.activity.TradeInterestActivity;
import com.callato.caibeitv.entity.CommunityItemBean;
import com.callato.caibeitv.entity.CommunityRecommendCourseBean;
import com.callato.caibeitv.entity.CommunityRecommendCoursePriceBean;
import com.callato.caibeitv.entity.CommunityRecommendCourseStatusBean;
import com.callato.caibeitv.entity.CommunityRecommendCourseTeacherBean;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.CommunityViewHolder> {
    /**
     * These values are compared with CommunityItemBean.getType(); any other value falls back to
     * the default row, which shows nothing.
     */
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_SHORTCUT = 2;
    public static final int TYPE_RECOMMEND_TITLE = 3;
    public static final int TYPE_RECOMMEND_COURSE = 4;
    public static final int TYPE_FOOTER = 5;

    /**
     * The caller's list is kept by reference, so changes to it show only after the adapter is
     * notified.
     */
    private final List<CommunityItemBean> items;
    private final Context context;

    public CommunityAdapter(Context context, List<CommunityItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public CommunityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One check per known type; for example, type 4 inflates the course card layout and
        // returns a CourseViewHolder.
        if (viewType == TYPE_BANNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_community_banner, parent, false);
            return new BannerViewHolder(view);
        }
        if (viewType == TYPE_SHORTCUT) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_community_shortcut, parent, false);
            return new ShortcutViewHolder(view);
        }
        if (viewType == TYPE_RECOMMEND_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_community_recommend_title, parent, false);
            return new RecommendTitleViewHolder(view);
        }
        if (viewType == TYPE_RECOMMEND_COURSE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_community_recommend_course, parent, false);
            return new CourseViewHolder(view);
        }
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_community_footer, parent, false);
            return new FooterViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_community_default, parent, false);
        return new DefaultViewHolder(view);
    }

    private static class FooterViewHolder extends CommunityViewHolder implements View.OnClickListener {
        private final TextView interestView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            interestView = (TextView) itemView.findViewById(R.id.tv_select_interest);
            interestView.setOnClickListener(this);
        }

        @Override
        protected void bind(CommunityItemBean item) {
            // The item data must be a String or null for this row type, or the cast throws
            // ClassCastException.
            String interest = (String) item.getData();
            // The interest is stored as the view's tag, so the click handler can read it without
            // keeping the item.
            interestView.setTag(interest);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_select_interest) {
                String interest = (String) interestView.getTag();
                // A null or empty interest makes the tap do nothing.
                if (!TextUtils.isEmpty(interest)) {
                    TradeInterestActivity.showActivity(v.getContext(), 1, interest);
                }
            }
        }
    }

    private static class CourseViewHolder extends CommunityViewHolder implements View.OnClickListener {

        private final TextView priceView;
        private final ImageView coverImage;
        private final CardView coverContainer;
        private final TextView titleView;
        private final TextView subtitleView;
        private final TextView teacherView;
        private final TextView studyCountView;
        /**
         * Kept from the last bind for the click handler; it stays null until the first bind.
         */
        private CommunityRecommendCourseBean course;

        public CourseViewHolder(View itemView) {
            super(itemView);
            LinearLayout container = (LinearLayout) itemView.findViewById(R.id.ll_content);
            coverContainer = (CardView) itemView.findViewById(R.id.cv_cover);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            studyCountView = (TextView) itemView.findViewById(R.id.tv_study_count);
            teacherView = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            container.setOnClickListener(this);
        }

        @Override
        protected void bind(CommunityItemBean item) {
            // The item data for this row type must be a CommunityRecommendCourseBean.
            course = (CommunityRecommendCourseBean) item.getData();
            // 处理封面
            if (course.getCover() != null) {
                // The cover appears only when a cover object exists and its display flag is 1; all
                // other cases hide the card with GONE.
                if (course.getCover().getDisplay() == 1) {
                    coverContainer.setVisibility(View.VISIBLE);
                    Glide.with(coverImage.getContext())
                            .load(course.getCover().getUrl())
                            .placeholder(R.color.image_bg)
                            .into(coverImage);
                } else {
                    coverContainer.setVisibility(View.GONE);
                }
            } else {
                coverContainer.setVisibility(View.GONE);
            }

            // 处理标题 副标题
            titleView.setText(course.getTitle());
            subtitleView.setText(course.getDescribe());

            // 处理价格
            CommunityRecommendCoursePriceBean priceBean = course.getPrice();
            if (priceBean == null) {
                priceView.setVisibility(View.GONE);
            } else {
                // With display 1, a price of 0 shows the free label and leaves the view enabled;
                // any other price, such as 1990, shows "¥" plus the formatted value and disables
                // the view.
                if (priceBean.getDisplay() == 1) {
                    priceView.setVisibility(View.VISIBLE);
                    int price = priceBean.getPrice();
                    if (price == 0) {
                        priceView.setText(R.string.free);
                        priceView.setEnabled(true);
                    } else {
                        priceView.setText("¥" + Utils.formatPrice(price));
                        priceView.setEnabled(false);
                    }
                } else {
                    // A missing price bean and a display flag other than 1 both remove the price
                    // view with GONE.
                    priceView.setVisibility(View.GONE);
                }
            }

            // 处理老师
            CommunityRecommendCourseTeacherBean teacherBean = course.getTeacher();
            if (teacherBean != null) {
                if (teacherBean.getDisplay() == 1) {
                    teacherView.setVisibility(View.VISIBLE);
                    teacherView.setText(teacherBean.getName());
                } else {
                    // The teacher and study-count views are hidden with INVISIBLE, not GONE, so
                    // they still take up their space in the layout.
                    teacherView.setVisibility(View.INVISIBLE);
                }
            } else {
                teacherView.setVisibility(View.INVISIBLE);
            }

            // 处理学习人数字段
            CommunityRecommendCourseStatusBean statusBean = course.getStatus();
            if (statusBean != null) {
                if (statusBean.getDisplay() == 1) {
                    studyCountView.setVisibility(View.VISIBLE);
                    studyCountView.setText(statusBean.getName());
                } else {
                    studyCountView.setVisibility(View.INVISIBLE);
                }
            } else {
                studyCountView.setVisibility(View.INVISIBLE);
            }
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_content) {
                // A card bound with no course ignores the jump and the statistics event, but the
                // tracking event below it is still sent on each tap.
                if (course != null) {
                    // All views in the row share the item's context, so taking it from the study
                    // count view works.
                    Utils.processUrlJump(studyCountView.getContext(), course.getLink());

                    // 统计事件
                    HashMap<String, String> params = new HashMap<>();
                    params.put("link", course.getLink());
                    EventStatistics.getSingleton().logEvent("20000000", "community_recommend_course",
                            System.currentTimeMillis(), 0L, params);
                }
                //点击推荐课程上报
                EventTracker.create("101300010009").setMaterialId(EventTracker.businessType).send();
            }
        }
    }

    private static class RecommendTitleViewHolder extends CommunityViewHolder implements View.OnClickListener {
        private final TextView titleView;

        /**
         * The "all" view opens the full category; the title view holds the category id as its tag.
         */
        public RecommendTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            TextView allView = (TextView) itemView.findViewById(R.id.tv_all);
            allView.setOnClickListener(this);
        }

        @Override
        protected void bind(CommunityItemBean item) {
            String categoryId = (String) item.getData();
            // The heading text is fixed, and the item data is used only as the category id.
            titleView.setText("推荐课程");
            titleView.setTag(categoryId);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_all) {
                String categoryId = (String) titleView.getTag();
                // An empty or null id skips the navigation, but the tracking event is still sent.
                if (!TextUtils.isEmpty(categoryId)) {
                    DiscoverCategoryActivity.showActivity(v.getContext(), categoryId);
                }
                //点击所有上报
                EventTracker.create("101300010008").setMaterialId(EventTracker.businessType).send();
            }
        }
    }

    private static class ShortcutViewHolder extends CommunityViewHolder {
        private final RecyclerView shortcutList;

        public ShortcutViewHolder(View itemView) {
            super(itemView);
            shortcutList = (RecyclerView) itemView.findViewById(R.id.rv_content);
            // Three columns, with scrolling off in both directions, so this grid doesn't scroll by
            // itself inside the outer feed.
            shortcutList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
        }

        @Override
        protected void bind(CommunityItemBean item) {
            // Column count is the smaller of the list size and 3: two shortcuts give two columns,
            // while five give three columns over two rows.
            List shortcuts = (List) item.getData();
            ((GridLayoutManager) shortcutList.getLayoutManager()).setSpanCount(Math.min(shortcuts.size(), 3));
            // Each bind creates a new adapter for the nested grid from the item's list.
            NewCommunityShortcutAdapter shortcutAdapter = new NewCommunityShortcutAdapter(shortcutList.getContext(), shortcuts);
            shortcutList.setAdapter(shortcutAdapter);
        }
    }

    private static class BannerViewHolder extends CommunityViewHolder {
        private final RollPagerView bannerView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = (RollPagerView) itemView.findViewById(R.id.rpv_banner);
        }

        @Override
        protected void bind(CommunityItemBean item) {
            List banners = (List) item.getData();
            // The banner adapter receives the pager view itself along with its context and the
            // banner list.
            NewCommunityBannerAdapter adapter = new NewCommunityBannerAdapter(bannerView, bannerView.getContext(), banners);
            bannerView.setAdapter(adapter);
        }
    }

    private static class DefaultViewHolder extends CommunityViewHolder {
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bind(CommunityItemBean item) {
        }
    }

    /**
     * The common base lets onBindViewHolder call bind without knowing which subclass the holder
     * is.
     */
    protected static abstract class CommunityViewHolder extends RecyclerView.ViewHolder {
        public CommunityViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bind(CommunityItemBean item);
    }
}
