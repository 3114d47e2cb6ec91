/*
 * Feeds the main page's RecyclerView from one list of CourseInfoBean rows, picking one of four row
 * kinds per bean: a company header, a banner carousel, a template row with a live-status badge, or
 * an ordinary course row. getItemViewType classifies each bean, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder passes the bean to that holder's bind override. The list
 * is held by reference, so the caller's later changes show up after a notify call. Only the two
 * course row kinds get click handling, and the listener is read during binding, so it must be set
 * before rows are bound.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.CategoryActivity;
import com.callato.caibeitv.activity.CourseListActivity;
import com.callato.caibeitv.activity.LecturerListActivity;
import com.callato.caibeitv.database.model.BannerModel;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

public class MainPageAdapter extends RecyclerView.Adapter<MainPageAdapter.BaseViewHolder> {
    /**
     * View-type codes returned by getItemViewType; they only need to be distinct, and the fourth,
     * TYPE_COMPANY_TITLE, is declared below the list field.
     */
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_RECOMMEND_TITLE = 3;
    private static final int TYPE_TEMPLATE = 4;

    /**
     * Backing rows shared with the caller; every position-based method indexes this list directly,
     * so a position at or past its size throws.
     */
    private List<CourseInfoBean> courses;
    private static final int TYPE_COMPANY_TITLE = 1;

    private Context context;
    /**
     * Null until setOnClickListener is called; onBindViewHolder checks it on each bind, so rows
     * bound before it was set get no click handler until they are bound again.
     */
    private OnItemClickListener itemClickListener;

    public MainPageAdapter(Context context, List<CourseInfoBean> list) {
        this.context = context;
        courses = list;
    }


    /**
     * The adapter position serves as the item id, so ids follow positions rather than course
     * identity.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * The checks run in this order, so a bean with template == 1 becomes TYPE_TEMPLATE even when
     * its course_id is "head" or "head_recommend". Example: course_id "head" with template 0 gives
     * TYPE_COMPANY_TITLE (1), and any other id with template 0 gives TYPE_NORMAL (2).
     */
    @Override
    public int getItemViewType(int position) {
        CourseInfoBean bean = courses.get(position);
        if (bean.template == 1) {
            return TYPE_TEMPLATE;
        } else if ("head".equals(bean.course_id)) {
            return TYPE_COMPANY_TITLE;
        } else if ("head_recommend".equals(bean.course_id)) {
            return TYPE_RECOMMEND_TITLE;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * item点击监听事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Takes effect only for rows bound after this call.
     */
    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Every branch binds the bean; the two title types skip click wiring, which also keeps getView
     * from being called on holders whose getView returns the base class's null.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_COMPANY_TITLE) {
            holder.bind(courses.get(position));
        } else if (getItemViewType(position) == TYPE_RECOMMEND_TITLE) {
            holder.bind(courses.get(position));
        } else {
            holder.bind(courses.get(position));
            if (itemClickListener != null) {
                // A new listener replaces the previous one on every bind and captures the position
                // passed to this bind.
                holder.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The external listener runs first; then a course still flagged new is
                        // cleared and re-bound, so ViewHolder hides its New label on the next
                        // bind. A bean already cleared triggers no rebind.
                        itemClickListener.onItemClick(v, position);
                        CourseInfoBean bean = courses.get(position);
                        if (bean.is_new) {
                            bean.is_new = false;
                            notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Template and normal rows share the mainpage_list_item layout and differ only in the holder
     * that binds it; attachToRoot is false so RecyclerView attaches the view itself.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_COMPANY_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.company_title_item, parent, false);
            return new CompanyTitleViewHolder(view);
        } else if (viewType == TYPE_RECOMMEND_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.recommend_title_item, parent, false);
            return new RecommendTitleHolder(view);
        } else if (viewType == TYPE_TEMPLATE) {
            View root = LayoutInflater.from(context).inflate(R.layout.mainpage_list_item, parent, false);
            Template1ViewHolder holder = new Template1ViewHolder(root);
            return holder;
        } else {
            View root = LayoutInflater.from(context).inflate(R.layout.mainpage_list_item, parent, false);
            ViewHolder holder = new ViewHolder(root);
            return holder;
        }
    }

    /**
     * Base for all four holders: bind and getView do nothing here, so each subclass overrides only
     * what it uses. Every row is made focusable when the holder is built.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
        }

        public void bind(CourseInfoBean info) {

        }

        /**
         * Returns null; onBindViewHolder calls it only for the holders that override it with a
         * real view.
         */
        public View getView() {
            return null;
        }
    }

    /**
     * Header row filled from UserAccout.getUserInfo() rather than from the bound bean.
     */
    public static class CompanyTitleViewHolder extends BaseViewHolder {
        private ImageView companyHeadImage;
        private TextView companyNameText;
        private TextView companyNumText;
        private ImageView companyBackgroundImage;
        private TextView hotText;
        private TextView teacherEntryText;
        private TextView classEntryText;

        public CompanyTitleViewHolder(View view) {
            super(view);
            companyHeadImage = (ImageView) view.findViewById(R.id.img_company_head);
            companyNameText = (TextView) view.findViewById(R.id.tv_company_name);
            companyNumText = (TextView) view.findViewById(R.id.tv_company_num);
            companyBackgroundImage = (ImageView) view.findViewById(R.id.img_company_background);
            hotText = (TextView) view.findViewById(R.id.tv_hot);
            teacherEntryText = (TextView) view.findViewById(R.id.tv_teacher);
            classEntryText = (TextView) view.findViewById(R.id.tv_class);
        }

        /**
         * Ignores info; each bind re-reads the user info, reloads both images through Glide with
         * their placeholders, and re-attaches the three entry click listeners.
         */
        @Override
        public void bind(CourseInfoBean info) {
            UserInfo userInfo = UserAccout.getUserInfo();
            Glide.with(companyHeadImage.getContext()).load(userInfo.getCompany_icon()).asBitmap().placeholder(R.mipmap.logo_company_none).into(companyHeadImage);
            companyNameText.setText(userInfo.getCompanyName());

            Glide.with(companyHeadImage.getContext()).load(userInfo.getCompany_background()).placeholder(R.mipmap.bg_company).into(companyBackgroundImage);

            // A null or empty company count is shown as "0" inside the company_num format string.
            if (TextUtils.isEmpty(userInfo.getCompany_num())) {
                companyNumText.setText(MainApplication.getInstance().getString(R.string.company_num, "0"));
            } else {
                companyNumText.setText(MainApplication.getInstance().getString(R.string.company_num, userInfo.getCompany_num()));
            }

            hotText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CourseListActivity.startHotCourse(hotText.getContext());
                }
            });

            teacherEntryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LecturerListActivity.launch(teacherEntryText.getContext());
                }
            });

            classEntryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CategoryActivity.launch(classEntryText.getContext(), 2);
                }
            });
        }
    }

    /**
     * Carousel row: pager timing and hint dots are set once per holder in the constructor, while
     * the banner data is queried again on every bind.
     */
    public static class RecommendTitleHolder extends BaseViewHolder {
        private RollPagerView rollView;

        public RecommendTitleHolder(View view) {
            super(view);
            rollView = (RollPagerView) view.findViewById(R.id.roll_view);
            // Autoplay every 3000 ms with a 500 ms page animation; the hint dots use white and
            // translucent white.
            rollView.setPlayDelay(3000);
            rollView.setAnimationDurtion(500);
            rollView.setHintView(new ColorPointHintView(view.getContext(), Color.WHITE, 0x89FFFFFF));
        }

        @Override
        public void bind(CourseInfoBean info) {
            super.bind(info);
            String[] bannerTypes = {"home"};
            // Reads stored banners whose banner_type is "home", and builds a new BannerAdapter
            // over them on each bind.
            List bannerList = DatabaseHelper.queryWhere(BannerModel.class, "banner_type", bannerTypes);
            if (bannerList != null && bannerList.size() > 0) {
                BannerAdapter adapter = new BannerAdapter(bannerList);
                rollView.setAdapter(adapter);
            } else {
                rollView.setVisibility(View.GONE);
            }
        }

        /**
         * Returns the base class's null; this holder gets no click wiring.
         */
        @Override
        public View getView() {
            return super.getView();
        }
    }

    /**
     * Ordinary course row. It is an inner class because it reads the adapter's context for colours
     * and dp conversion. Because holders are recycled, bind first resets every view it may change
     * and then applies overrides per data_type.
     */
    public class ViewHolder extends BaseViewHolder {
        // 封面
        public ImageView coverImage;
        // 标题
        public TextView titleText;

        // 讲师
        public TextView teacherText;
        //  视频时间
        public TextView durationText;
        // 价格
        public TextView priceText;
        // New标识
        public TextView newText;
        // 讲师头像
        private ImageView avatarImage;
        // 播放按钮
        private ImageView playIcon;
        private TextView summaryText;
        // 课程标签
        private TextView courseTypeText;

        private TextView liveStatusText;
        private View liveStatusView;
        private ImageView liveIcon;
        private TextView mustLearnText;
        /**
         * Kept so getView can hand the row root to onBindViewHolder for click handling.
         */
        private View rootView;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            coverImage = (ImageView) view.findViewById(R.id.img_video_image);
            titleText = (TextView) view.findViewById(R.id.tv_video_title);
            teacherText = (TextView) view.findViewById(R.id.tv_teacher_name);
            durationText = (TextView) view.findViewById(R.id.tv_video_time);
            priceText = (TextView) view.findViewById(R.id.tv_free);
            newText = (TextView) view.findViewById(R.id.tv_is_new);
            avatarImage = (ImageView) view.findViewById(R.id.img_head);
            playIcon = (ImageView) view.findViewById(R.id.img_play_icon);
            summaryText = (TextView) view.findViewById(R.id.tv_summary);
            courseTypeText = (TextView) view.findViewById(R.id.tv_course_type);
            liveStatusText = (TextView) view.findViewById(R.id.txt_live_status);
            liveStatusView = view.findViewById(R.id.view_live_status);
            liveIcon = (ImageView) view.findViewById(R.id.img_live_ico);
            mustLearnText = (TextView) view.findViewById(R.id.tv_must_learn);
        }

        @Override
        public void bind(CourseInfoBean info) {

            // Uses the same Glide call chain as the other image loads; the avatar chain adds
            // asBitmap().
            Glide.with(coverImage.getContext()).load(info.imageCover).placeholder(R.color.image_bg).into(coverImage);

            Glide.with(avatarImage.getContext()).load(info.avatar_thumb).asBitmap().placeholder(R.mipmap.ic_teacher_head).into(avatarImage);

            titleText.setText(info.title);
            summaryText.setText(info.introduction);

            // The teacher line's format depends on data_type: "300" pairs teacherName with _label,
            // "4" with play_count in the library format, and every other type with play_count in
            // the watch-times format.
            if ("300".equals(info.data_type)) {
                teacherText.setText(coverImage.getContext().getString(R.string.teacher_name_and_live_time, info.teacherName, info._label));
            } else if ("4".equals(info.data_type)) {
                teacherText.setText(coverImage.getContext().getString(R.string.teacher_name_and_lib_watch_times, info.teacherName, info.play_count));
            } else {
                teacherText.setText(coverImage.getContext().getString(R.string.teacher_name_and_watch_times, info.teacherName, info.play_count));
            }

            // The course-type tag shows only when course_type is non-empty, wrapped in the
            // course_type format string.
            if (!TextUtils.isEmpty(info.course_type)) {
                courseTypeText.setVisibility(View.VISIBLE);
                courseTypeText.setText(courseTypeText.getContext().getString(R.string.course_type, info.course_type));
            } else {
                courseTypeText.setVisibility(View.GONE);
            }

            // Price styling is reset on every bind, because the "100" branch below swaps in
            // another background, text and colour, and several branches hide the view.
            priceText.setBackgroundResource(R.drawable.price_box);
            priceText.setVisibility(View.VISIBLE);
            // A price of exactly 0 shows the free label, enabled, in app_1; any other value shows
            // ￥ plus Utils.formatPrice(current_price), disabled, in app_golden.
            if (info.current_price == 0) {
                priceText.setText(R.string.free);
                priceText.setEnabled(true);
                priceText.setTextColor(ContextCompat.getColor(context, R.color.app_1));
            } else {
                priceText.setText("￥" + Utils.formatPrice(info.current_price));
                priceText.setEnabled(false);
                priceText.setTextColor(ContextCompat.getColor(context, R.color.app_golden));
            }


            if (info.is_new) {
                newText.setVisibility(View.VISIBLE);
            } else {
                newText.setVisibility(View.GONE);
            }
            // Reset before the type switch, because a "300" bind hides the duration and shows the
            // live badge, and a recycled holder would otherwise keep that state.
            durationText.setVisibility(View.VISIBLE);

            liveStatusView.setVisibility(View.GONE);

            if (info.must_learn) {
                mustLearnText.setVisibility(View.VISIBLE);
            } else {
                mustLearnText.setVisibility(View.GONE);
            }

            // Per-type overrides. Any exception inside is printed and swallowed, so the rest of
            // that branch is left unapplied while the row still binds; a data_type with no branch
            // skips this block.
            try {
                if ("2".equals(info.data_type)) {
                    // The tag on durationText records which type last set its icon, so the
                    // drawable and play icon are fetched only when the type changes. Example: a
                    // holder last bound as "1" (tag "1") and now bound as "2" loads page_icon and
                    // sets tag "2"; binding another "2" row then goes straight to the text.
                    if (!"2".equals(durationText.getTag())) {
                        Drawable drawable = ContextCompat.getDrawable(durationText.getContext(), R.mipmap.page_icon);
                        // setCompoundDrawables draws with the drawable's bounds, so they are set
                        // to its own minimum size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        durationText.setCompoundDrawables(drawable, null, null, null);
                        durationText.setTag("2");
                        // The play icon is set only inside the tag check; the "100", "300" and "4"
                        // binds that hide it also set a different tag.
                        playIcon.setVisibility(View.VISIBLE);
                        playIcon.setImageResource(R.mipmap.btn_page_icon);
                    }
                    // Here first_class_size is shown as a bare number, while type "1" formats the
                    // same field as a video length.
                    durationText.setText("" + info.first_class_size);

                    // isHidePrice overrides the price reset above, for types "2", "1" and "4".
                    if (info.isHidePrice) {
                        priceText.setVisibility(View.GONE);
                    }
                } else if ("1".equals(info.data_type)) {

                    if (info.isHidePrice) {
                        priceText.setVisibility(View.GONE);
                    }

                    if (!"1".equals(durationText.getTag())) {
                        Drawable drawable = ContextCompat.getDrawable(durationText.getContext(), R.mipmap.video_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        durationText.setCompoundDrawables(drawable, null, null, null);
                        durationText.setTag("1");
                        playIcon.setVisibility(View.VISIBLE);
                        playIcon.setImageResource(R.mipmap.btn_play);
                    }
                    durationText.setText(Utils.formatVideoLength(info.first_class_size));
                } else if ("100".equals(info.data_type)) {
                    // Articles reload the icon on every bind and set tag "100", so a following "2"
                    // or "1" bind sees a different tag and restores its own icon.
                    Drawable drawable = ContextCompat.getDrawable(durationText.getContext(), R.mipmap.article_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    durationText.setCompoundDrawables(drawable, null, null, null);
                    durationText.setTag("100");
                    durationText.setText(R.string.article);
                    playIcon.setVisibility(View.GONE);

                    // When teacher_subscribed is false, the price slot becomes a try-read label
                    // with btn_green text and its own background; otherwise it is hidden.
                    if (!info.teacher_subscribed) {
                        priceText.setVisibility(View.VISIBLE);
                        priceText.setText(R.string.try_read);
                        priceText.setTextColor(ContextCompat.getColor(context, R.color.btn_green));
                        priceText.setBackgroundResource(R.drawable.shape_article_try_red);

                    } else {
                        priceText.setVisibility(View.GONE);
                    }
                } else if ("300".equals(info.data_type)) {
                    liveStatusView.setVisibility(View.VISIBLE);
                    liveStatusText.setText(info.statusText);
                    // The badge background is a GradientDrawable filled with statusColor and
                    // rounded by 2 dp converted to pixels. Color.parseColor throws on a string it
                    // can't parse, which the catch below absorbs, leaving the badge partly set up.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.parseColor(info.statusColor));
                    drawable.setCornerRadius(DeviceInfoUtil.dip2px(context, 2.0F));

                    // View.setBackground exists only from API 16 (Jelly Bean), so older devices
                    // use setBackgroundDrawable.
                    if (Utils.hasJellyBean()) {
                        liveStatusView.setBackground(drawable);
                    } else {
                        liveStatusView.setBackgroundDrawable(drawable);
                    }
                    Glide.with(liveIcon.getContext()).load(info.statusIco).placeholder(Color.parseColor(info.statusColor)).into(liveIcon);
                    // Live rows hide the New label and play icon whatever is_new says.
                    newText.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                    // Live rows hide the duration.
                    durationText.setTag("300");
                    durationText.setVisibility(View.GONE);
                } else if ("4".equals(info.data_type)) {
                    if (info.isHidePrice) {
                        priceText.setVisibility(View.GONE);
                    }
                    // Library rows hide the play icon and show the lib label beside the repository
                    // icon, reloading the drawable on every bind like articles do.
                    playIcon.setVisibility(View.GONE);
                    Drawable drawable = ContextCompat.getDrawable(durationText.getContext(), R.mipmap.home_ico_repository);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    durationText.setCompoundDrawables(drawable, null, null, null);
                    durationText.setTag("4");
                    durationText.setText(R.string.lib);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public View getView() {
            return this.rootView;
        }
    }

    /**
     * Row for beans with template == 1. It uses the same layout as ViewHolder but always shows the
     * live-status badge and hides the course type, New label, play icon and duration, and it shows
     * a price only when show_price is true. Unlike ViewHolder.bind, nothing here is inside a try
     * block, so a statusColor that Color.parseColor rejects throws out of bind.
     */
    public class Template1ViewHolder extends BaseViewHolder {
        // 封面
        public ImageView coverImage;
        // 标题
        public TextView titleText;

        // 讲师
        public TextView teacherText;
        //  视频时间
        public TextView durationText;
        // 价格
        public TextView priceText;
        // New标识
        public TextView newText;
        // 讲师头像
        private ImageView avatarImage;
        // 播放按钮
        private ImageView playIcon;
        private TextView summaryText;
        // 课程标签
        private TextView courseTypeText;

        private TextView liveStatusText;
        private View liveStatusView;
        private ImageView liveIcon;
        private TextView mustLearnText;

        public Template1ViewHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.img_video_image);
            titleText = (TextView) view.findViewById(R.id.tv_video_title);
            teacherText = (TextView) view.findViewById(R.id.tv_teacher_name);
            durationText = (TextView) view.findViewById(R.id.tv_video_time);
            priceText = (TextView) view.findViewById(R.id.tv_free);
            newText = (TextView) view.findViewById(R.id.tv_is_new);
            avatarImage = (ImageView) view.findViewById(R.id.img_head);
            playIcon = (ImageView) view.findViewById(R.id.img_play_icon);
            summaryText = (TextView) view.findViewById(R.id.tv_summary);
            courseTypeText = (TextView) view.findViewById(R.id.tv_course_type);
            liveStatusText = (TextView) view.findViewById(R.id.txt_live_status);
            liveStatusView = view.findViewById(R.id.view_live_status);
            liveIcon = (ImageView) view.findViewById(R.id.img_live_ico);
            mustLearnText = (TextView) view.findViewById(R.id.tv_must_learn);

        }

        @Override
        public void bind(CourseInfoBean info) {
            super.bind(info);
            Glide.with(coverImage.getContext()).load(info.imageCover).placeholder(R.color.image_bg).into(coverImage);
            Glide.with(avatarImage.getContext()).load(info.avatar_thumb).asBitmap().placeholder(R.mipmap.ic_teacher_head).into(avatarImage);

            titleText.setText(info.title);
            summaryText.setText(info.introduction);
            // The teacher line uses the teacher_name_and_lab format with play_string, whatever the
            // data_type.
            teacherText.setText(coverImage.getContext().getString(R.string.teacher_name_and_lab, info.teacherName, info.play_string));

            courseTypeText.setVisibility(View.GONE);

            if (info.show_price) {
                priceText.setBackgroundResource(R.drawable.price_box);
                priceText.setVisibility(View.VISIBLE);
                if (info.current_price == 0) {
                    priceText.setText(R.string.free);
                    priceText.setEnabled(true);
                    priceText.setTextColor(ContextCompat.getColor(context, R.color.app_1));
                } else {
                    priceText.setText("￥" + Utils.formatPrice(info.current_price));
                    priceText.setEnabled(false);
                    priceText.setTextColor(ContextCompat.getColor(context, R.color.app_golden));
                }
            } else {
                priceText.setVisibility(View.GONE);
            }

            if (info.must_learn) {
                mustLearnText.setVisibility(View.VISIBLE);
            } else {
                mustLearnText.setVisibility(View.GONE);
            }

            liveStatusView.setVisibility(View.VISIBLE);
            liveStatusText.setText(info.statusText);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(info.statusColor));
            drawable.setCornerRadius(DeviceInfoUtil.dip2px(context, 2.0F));

            if (Utils.hasJellyBean()) {
                liveStatusView.setBackground(drawable);
            } else {
                liveStatusView.setBackgroundDrawable(drawable);
            }
            Glide.with(liveIcon.getContext()).load(info.statusIco).placeholder(Color.parseColor(info.statusColor)).into(liveIcon);

            // Set on every bind, so this holder needs no durationText tag bookkeeping.
            newText.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
        }

        /**
         * Returns itemView, the inflated root, so onBindViewHolder can attach the click handler.
         */
        @Override
        public View getView() {
            return itemView;
        }
    }

}
