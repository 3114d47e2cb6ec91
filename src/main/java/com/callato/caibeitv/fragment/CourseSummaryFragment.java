/*
 * Shows a course's summary: its name, study and lesson counts, prices, introduction, audience,
 * goals, teacher card, task start and end times, and a like button. `courseInfo` comes from
 * `setCourseInfo` before the view exists, or from the saved-state bundle under `KEY_COURSE_INFO`.
 * `bindViews` reads it once, when the root view is first inflated. A like tap updates the icon and
 * count locally, logs events, then posts a like or unlike request whose callbacks do nothing.
 * `refreshPrices`, `updateLike` and `setBuyNoticeVisible` touch bound views, so the host may call
 * them only after the view has been created.
 */
package com.callato.caibeitv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.ColumnDetailActivity;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.LoginActivity;
import com.callato.caibeitv.model.CourseDetail;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CourseLikeRequest;
import com.callato.caibeitv.ui.view.ExpandableTextView;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.HashMap;

public class CourseSummaryFragment extends BaseFragment {

    /**
     * One key serves both for writing `courseInfo` in `onSaveInstanceState` and for reading it
     * back in `onCreateView`.
     */
    public static String KEY_COURSE_INFO = "CourseInfoBean";

    private TextView titleDescView;
    private TextView courseNameView;
    private TextView courseTimesView;
    private TextView priceNowView;
    private TextView priceOriginalView;
    private ExpandableTextView summaryView;
    private TextView suitableView;
    private TextView courseTaskView;
    private TextView praiseNumView;
    private ImageView praiseIcon;
    private TextView teacherNameView;
    private TextView teacherInfoView;
    private ImageView teacherArrow;
    private ImageView teacherHeadView;
    private View teacherView, buyNoticeView;

    private View rootView;
    private CourseInfoBean courseInfo;
    /**
     * Holds the last action sent by a tap, either "like" or "un_like".
     */
    private String pendingLikeAction;
    private String likeAction; //当前点赞状态

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up and filled only once; later calls return the cached `rootView` as it
        // stands.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_course_summary, null);
            // A `courseInfo` given through `setCourseInfo` wins; the saved bundle is read only
            // when none was set.
            if (courseInfo == null) {
                courseInfo = (CourseInfoBean) savedInstanceState.getSerializable(KEY_COURSE_INFO);
            }
            bindViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Stores `courseInfo` so that a recreated fragment can restore it in `onCreateView`.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (courseInfo != null) {
            outState.putSerializable(KEY_COURSE_INFO, courseInfo);
        }
    }


    /**
     * Looks up every view and attaches both click listeners even when `courseInfo` is null; only
     * the text and image filling depends on `courseInfo` being present.
     */
    private void bindViews() {
        titleDescView = (TextView)rootView.findViewById(R.id.tv_title_desc);
        courseNameView = (TextView) rootView.findViewById(R.id.tv_course_name);
        courseTimesView = (TextView) rootView.findViewById(R.id.tv_course_times);
        priceNowView = (TextView) rootView.findViewById(R.id.tv_price_now);
        priceOriginalView = (TextView) rootView.findViewById(R.id.tv_price_original);
        summaryView = (ExpandableTextView) rootView.findViewById(R.id.tv_course_summary);
        suitableView = (TextView) rootView.findViewById(R.id.tv_suitable);
        courseTaskView = (TextView) rootView.findViewById(R.id.tv_course_task);
        praiseIcon = (ImageView) rootView.findViewById(R.id.ic_praise);
        praiseNumView = (TextView) rootView.findViewById(R.id.praise_num);

        teacherHeadView = (ImageView) rootView.findViewById(R.id.img_head);
        teacherNameView = (TextView) rootView.findViewById(R.id.tv_teacher_name);
        teacherInfoView = (TextView) rootView.findViewById(R.id.tv_teacher_info);
        teacherArrow = (ImageView) rootView.findViewById(R.id.img_arrow);

        teacherView = rootView.findViewById(R.id.view_teacher);
        buyNoticeView = rootView.findViewById(R.id.view_buy_notice);

        teacherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courseInfo.teacher_company == 0) {  // 普通教师，进入老师详情页
                    ColumnDetailActivity.start(activity, courseInfo.teacher_id);
                } else {    // 企业老师（已登录且企业ID一样则按app规则跳转，否则隐藏箭头）
                    // The numeric company id is turned into text by concatenation before the
                    // comparison. For example, `teacher_company` 15 matches only when
                    // `getCompanyId()` equals "15". The arrow is hidden only after a click fails
                    // this check.
                    if (UserAccout.isLogin() && (CourseSummaryFragment.this.courseInfo.teacher_company + "").equals(UserAccout.getCompanyId())) {
                        Utils.processUrlJump(activity, courseInfo.app_rule);
                    } else {
                        teacherArrow.setVisibility(View.INVISIBLE);
                    }

                }

            }
        });

        if (courseInfo != null) {
            courseTimesView.setText(String.format("%s人学习", courseInfo.play_count));
            ((TextView) rootView.findViewById(R.id.tv_course_count)).setText(String.format("共%s课时", courseInfo.class_count));

            praiseNumView.setText(courseInfo.like_count + "");
            praiseIcon.setSelected(courseInfo.isLike);
            praiseNumView.setTextColor(courseInfo.isLike ? Utils.color(R.color.app_2) : Utils.color(R.color.color_999));

            courseNameView.setText(courseInfo.title);

            // For example, current 99 and original 199 fill both views. Current 99 and original 99
            // hide the original price. Current 0 shows the free label and hides the original
            // price.
            if (courseInfo.current_price > 0) {
                priceNowView.setText("￥" + Utils.formatPrice(courseInfo.current_price));
                priceNowView.setTextColor(getResources().getColor(R.color.app_orange));
                if (courseInfo.original_price > 0) {
                    priceOriginalView.setText("￥" + Utils.formatPrice(courseInfo.original_price));
                } else {
                    priceOriginalView.setVisibility(View.INVISIBLE);
                }
                if (courseInfo.current_price == courseInfo.original_price) {
                    priceOriginalView.setVisibility(View.INVISIBLE);
                }
            } else {
                priceNowView.setText(R.string.free);
                priceNowView.setTextColor(ContextCompat.getColor(activity, R.color.app_1));
                priceOriginalView.setVisibility(View.INVISIBLE);
            }
            // After the branch above sets text and colours, both price views are made GONE; they
            // reappear only when `refreshPrices` shows them.
            hidePrices();
            summaryView.setText(courseInfo.introduction);
            suitableView.setText(courseInfo.crowd);
            courseTaskView.setText(courseInfo.target);

            // Loads the teacher avatar as a bitmap, with the default head image shown while it
            // loads.
            Glide.with(this).load(courseInfo.avatar_thumb)
                    .asBitmap().placeholder(R.mipmap.ic_teacher_head).into(teacherHeadView);
            teacherNameView.setText(courseInfo.teacherName);
            teacherInfoView.setText(courseInfo.teacher_introduce);

            final TextView startTimeView = (TextView) rootView.findViewById(R.id.tv_start_time);
            final TextView endTimeView = (TextView) rootView.findViewById(R.id.tv_end_time);
            CourseDetail task = courseInfo.courseTask;
            // The time lines show only when there is a task with a start time. A missing or empty
            // end time shows a fixed placeholder instead.
            if (task != null && task.startTime != null) {
                startTimeView.setText("开始时间：" + courseInfo.courseTask.startTime);
                endTimeView.setText("结束时间：" + (TextUtils.isEmpty(courseInfo.courseTask.endTime) ? "暂无" : courseInfo.courseTask.endTime));
            } else {
                startTimeView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
            }
            // Task courses get a different heading for the description section.
            if(courseInfo.is_task)
            {
                titleDescView.setText("任务说明");
            }
        }

        // The analytics event with `course_id` is logged on every tap, even when no user is logged
        // in.
        praiseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("course_id", courseInfo.course_id);
                EventStatistics.getSingleton().logEvent("13000000", "thumbs_up", System.currentTimeMillis(), 0L, params);

                // A logged-out user is sent to login, and the like state and count stay unchanged.
                if (!UserAccout.isLogin()) {
                    LoginActivity.start(activity);
                } else {
                    // The icon's selected state, not `courseInfo.isLike`, decides the toggle, so
                    // repeated taps alternate. For example, a selected icon with a count of 10
                    // becomes unselected with 9, and "un_like" is sent.
                    if (praiseIcon.isSelected()) {
                        praiseIcon.setSelected(false);
                        courseInfo.like_count--;
                        praiseNumView.setText(courseInfo.like_count + "");
                        pendingLikeAction = "un_like";
                        // The static flag on `CourseDetailActivity` chooses which tracking event
                        // is sent for task courses versus ordinary ones.
                        if (CourseDetailActivity.isTaskCourse) {
                            EventTracker.create("101800010009").setTargetIdFromCache().send();
                        } else {
                            EventTracker.create("100300050014").setMaterialId(EventTracker.getSceneCode()).setTargetIdFromCache().send();
                        }
                        praiseNumView.setTextColor(Utils.color(R.color.color_999));
                    } else {
                        praiseIcon.setSelected(true);
                        courseInfo.like_count++;
                        praiseNumView.setText(courseInfo.like_count + "");
                        praiseNumView.setTextColor(Utils.color(R.color.app_2));
                        pendingLikeAction = "like";
                        if (CourseDetailActivity.isTaskCourse) {
                            EventTracker.create("101800010008").setTargetIdFromCache().send();
                        } else {
                            EventTracker.create("100300050009").setMaterialId(EventTracker.getSceneCode()).setTargetIdFromCache().send();
                        }
                    }
                    // The request follows the local update. The count shown stays the local value,
                    // because the request's callbacks are empty.
                    sendLikeRequest(pendingLikeAction);
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden prices take up no layout space.
     */
    public void hidePrices() {
        priceOriginalView.setVisibility(View.GONE);
        priceNowView.setVisibility(View.GONE);
    }

    /**
     * Does nothing when courseInfo is null; when prices are shown, views hidden earlier are made
     * visible again as needed.
     */
    public void refreshPrices() {
        if (courseInfo != null) {
            // When the course hides its price, both views go away and nothing else is updated.
            if (courseInfo.isHidePrice) {
                hidePrices();
            } else {
                // Every branch sets visibility explicitly, because `bindViews` left both views
                // GONE. For example, current 49 with original 0 shows only "￥" plus the formatted
                // 49.
                if (courseInfo.current_price > 0) {
                    priceNowView.setText("￥" + Utils.formatPrice(courseInfo.current_price));
                    priceNowView.setTextColor(ContextCompat.getColor(activity, R.color.app_orange));
                    priceNowView.setVisibility(View.VISIBLE);
                    if (courseInfo.original_price > 0) {
                        priceOriginalView.setText("￥" + Utils.formatPrice(courseInfo.original_price));
                        // As in bindViews, an original price equal to the current one stays hidden.
                        priceOriginalView.setVisibility(courseInfo.current_price == courseInfo.original_price ? View.GONE : View.VISIBLE);
                    } else {
                        priceOriginalView.setVisibility(View.GONE);
                    }
                } else {
                    priceNowView.setText(R.string.free);
                    priceNowView.setTextColor(ContextCompat.getColor(activity, R.color.app_1));
                    priceNowView.setVisibility(View.VISIBLE);
                    priceOriginalView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only the first `onCreateView` reads this, so a later call changes the data but does not
     * redraw the bound views.
     */
    public void setCourseInfo(CourseInfoBean courseInfo) {
        this.courseInfo = courseInfo;
    }


    private void sendLikeRequest(String action) {
        // The request is built with `course_id` and the action string, and posted with the
        // activity as context.
        CourseLikeRequest request = new CourseLikeRequest(courseInfo.course_id, action) {

            @Override
            public void onGetLikeCount(String likeCount) {
            }

            @Override
            public void onGetFailure(String str) {
            }
        };
        HttpManager.getInstance().postWithContext(activity, request);
    }

    /**
     * Sets the icon and count from the arguments. The text colour follows `courseInfo.isLike`,
     * which this method does not change. Needs bound views and a non-null `courseInfo`.
     */
    public void updateLike(boolean isLike, int likeCount) {
        praiseIcon.setSelected(isLike);
        praiseNumView.setTextColor(courseInfo.isLike ? Utils.color(R.color.app_2) : Utils.color(R.color.color_999));
        courseInfo.like_count = likeCount;
        praiseNumView.setText(courseInfo.like_count + "");
        if (isLike) {
            likeAction = "like";
        } else {
            likeAction = "un_like";
        }
    }

    /**
     * Needs `bindViews` to have run; before that `buyNoticeView` is null.
     */
    public void setBuyNoticeVisible(boolean visible) {
        buyNoticeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
