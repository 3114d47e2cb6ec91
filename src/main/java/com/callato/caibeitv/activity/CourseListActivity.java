/*
 * Shows one of several filtered course lists in a pull-to-refresh grid whose row style can be
 * switched between a large card and a compact row. A type string from the launch intent picks the
 * title, the page-view info, the request class and its query, and the analytics events sent on
 * start, stop and click. Loading runs only through the refresh listener: a pull down resets
 * paging, a pull up fetches the next page, and both append into the shared courses list that the
 * adapter reads. onCreate must read the intent extras and the row-style preference before
 * initViews, and initViews must run before setupRecyclerView, since each step reads what the one
 * before set.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.entity.LecturerBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CompanyCoursesRequest;
import com.callato.caibeitv.network.request.CourseListRequest;
import com.callato.caibeitv.ui.view.CircleImageView;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

public class CourseListActivity extends BaseOneActivity {

    /**
     * Intent extra keys, shared by the static start helpers below and the reads in onCreate and
     * initViews.
     */
    private static final String TYPE_EXTRA = "type";
    private static final String CUSTOM_TITLE_EXTRA = "custom_title";
    private static final String LECTURER_DATA_EXTRA = "lecturer_data";

    /**
     * Values of the type extra; the is* helpers compare against these ignoring case, while the
     * switch statements in onStart, onStop and the click handler match them exactly.
     */
    private static final String NEW_COURSE_TYPE = "new_course";
    private static final String HOT_COURSE_TYPE = "hot_course";
    private static final String CUSTOM_COURSE_TYPE = "custom_course";
    private static final String LECTURER_COURSE_TYPE = "lecturer_course";
    private static final String ANSWER_COURSE_TYPE = "anser_course";



    /**
     * Replaced in onCreate by the intent's type extra, so the empty default only holds before
     * onCreate runs.
     */
    private String type = "";
    private String customTitle;

    private ImageView switchView;
    private PullToRefreshRecyclerView recyclerView;
    private TextView titleView;
    private View noDataView;
    private CourseAdapter adapter;

    private LecturerBean lecturer;
    /**
     * Activity-wide row style read by both the adapter and the click handler; true picks the large
     * card layout, false the compact one.
     */
    private boolean largerImage = true;
    /**
     * Backing list shared by the adapter, the click handler and both request callbacks; it is
     * cleared only when a first page arrives.
     */
    private List<CourseBean> courses = new ArrayList<>();
    /**
     * Number of the next page to request; it starts at 1, is reset to 1 by a pull down and goes up
     * by one after each successful response.
     */
    private int page = 1;

    /**
     * Adapter that reads the outer courses list and largerImage directly, so callers must call
     * notifyDataSetChanged after changing either.
     */
    private class CourseAdapter extends RecyclerView.Adapter<CourseViewHolder> {

        private Context context;
        private OnItemClickListener onItemClickListener;

        public CourseAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        /**
         * Every row gets the same view type, taken from largerImage rather than the position, so
         * flipping the style and notifying rebuilds all rows with the other holder class.
         */
        @Override
        public int getItemViewType(int position) {
            if (largerImage) {
                return 0;
            } else {
                return 1;
            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * The listener is set again on each bind so the captured position matches the row's
         * current item.
         */
        @Override
        public void onBindViewHolder(CourseViewHolder holder, final int position) {
            CourseBean course = courses.get(position);
            holder.bindItem(course, position);
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v, position);
                    }
                });
            }
        }

        /**
         * View type 1 inflates the compact layout; any other value, which here means 0, inflates
         * the large card layout.
         */
        @Override
        public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CourseViewHolder holder;
            if (viewType == 1) {
                holder = new SmallCourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_list_small, parent, false));
            } else {
                holder = new LargeCourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_list_larger, parent, false));
            }
            return holder;
        }
    }

    /**
     * Common base letting the adapter bind either layout through one bindItem call.
     */
    private abstract class CourseViewHolder extends RecyclerView.ViewHolder {

        public CourseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindItem(CourseBean course, int position);
    }

    /**
     * Holder for the large card layout, which also has a play icon that the compact layout lacks.
     */
    private class LargeCourseViewHolder extends CourseViewHolder {

        private TextView labelView;
        private ImageView coverView;
        private TextView indexView;
        private TextView mustLearnView;
        private TextView titleView;
        private TextView priceView;
        private TextView introView;
        private CircleImageView portraitView;
        private TextView teacherView;
        private TextView periodView;
        private ImageView playIconView;

        public LargeCourseViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.tv_label);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
            mustLearnView = (TextView) itemView.findViewById(R.id.tv_must_learn);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            introView = (TextView) itemView.findViewById(R.id.tv_intro);
            portraitView = (CircleImageView) itemView.findViewById(R.id.iv_portrait);
            teacherView = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            periodView = (TextView) itemView.findViewById(R.id.tv_course_period);
            playIconView = (ImageView) itemView.findViewById(R.id.img_play_icon);
        }

        /**
         * Each bind sets every view's state explicitly, including visibility in both branches, so
         * a recycled holder shows nothing left over from its last item.
         */
        @Override
        public void bindItem(CourseBean course, int position) {
            com.bumptech.glide.Glide.with(CourseListActivity.this)
                    .load(course.cover)
                    .crossFade()
                    .placeholder(R.mipmap.bg_card_img)
                    .into(coverView);

            com.bumptech.glide.Glide.with(portraitView.getContext())
                    .load(course.avatar_thumb)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_teacher_head)
                    .into(portraitView);

            titleView.setText(course.title);
            // Teacher name and play count are filled into a formatted string resource.
            teacherView.setText(teacherView.getContext().getString(R.string.teacher_name_and_watch_times, course.teacherName, course.playCount));
            introView.setText(course.introduction);
            periodView.setText(course.class_count + "课时");

            if ("2".endsWith(course.type)) {
                playIconView.setImageResource(R.mipmap.btn_page_icon);
            } else {
                playIconView.setImageResource(R.mipmap.btn_play);
            }

            if (course.must_learn) {
                mustLearnView.setVisibility(View.VISIBLE);
            } else {
                mustLearnView.setVisibility(View.GONE);
            }
            // Rank badge for the first 20 hot courses
            int index;
            // Rank badge numbers rows 1 to 20 and zero-pads single digits: position 4 gives index
            // 5 and shows "05", position 12 shows "13", and position 20 gives index 21, so its
            // badge is hidden.
            if (isHotCourse() && ((index = position + 1) <= 20)) {
                indexView.setVisibility(View.VISIBLE);
                indexView.setText(index < 10 ? "0" + index : index + "");
            } else {
                indexView.setVisibility(View.GONE);
            }

            // A price of exactly 0 shows the free text and leaves the view enabled; any other
            // price is formatted with a yuan sign and the view is disabled, giving the two cases
            // different enabled states.
            if (course.currentPrice == 0) {
                priceView.setText(R.string.free);
                priceView.setEnabled(true);
            } else {
                priceView.setText("￥" + Utils.formatPrice(course.currentPrice));
                priceView.setEnabled(false);
            }

            // The hide flag only controls visibility, so the price text is still set even when the
            // view ends up hidden.
            if (course.isHidePrice) {
                priceView.setVisibility(View.GONE);
            } else {
                priceView.setVisibility(View.VISIBLE);
            }

            // The completed label takes precedence: a course both completed and joined shows only
            // the completed label, and one that is neither has the label hidden.
            if (course.is_completed == 1) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText("已学完");
                labelView.setTextColor(Utils.color(R.color.color_777));
                labelView.setBackgroundResource(R.drawable.bg_e2_r_4);
            } else {
                if (course.is_join == 1) {
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText("学习中");
                    labelView.setTextColor(Utils.color(R.color.color_fff));
                    labelView.setBackgroundResource(R.drawable.bg_ffbb35_r_4);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Holder for the compact layout; it binds the same flags as the large holder but lays out the
     * text differently.
     */
    private class SmallCourseViewHolder extends CourseViewHolder {

        private TextView labelView;
        private ImageView coverView;
        private TextView indexView;
        private TextView mustLearnView;
        private TextView titleView;
        private TextView priceView;
        private TextView introView;
        private CircleImageView portraitView;
        private TextView teacherView;
        private TextView periodView;

        public SmallCourseViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.tv_label);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
            mustLearnView = (TextView) itemView.findViewById(R.id.tv_must_learn);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            introView = (TextView) itemView.findViewById(R.id.tv_intro);
            portraitView = (CircleImageView) itemView.findViewById(R.id.iv_portrait);
            teacherView = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            periodView = (TextView) itemView.findViewById(R.id.tv_course_period);
        }

        @Override
        public void bindItem(CourseBean course, int position) {
            com.bumptech.glide.Glide.with(CourseListActivity.this)
                    .load(course.cover)
                    .crossFade()
                    .placeholder(R.mipmap.bg_card_img)
                    .into(coverView);

            com.bumptech.glide.Glide.with(portraitView.getContext())
                    .load(course.avatar_thumb)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_teacher_head)
                    .into(portraitView);

            titleView.setText(course.title);
            // In the compact row the teacher-name view carries the learner count and lesson count,
            // the period view carries the teacher name, and the intro view is cleared so no
            // description shows.
            teacherView.setText(String.format("%s人学习 | %s课时", course.playCount, course.class_count));
            periodView.setText(course.teacherName);
            introView.setText("");

            if (course.must_learn) {
                mustLearnView.setVisibility(View.VISIBLE);
            } else {
                mustLearnView.setVisibility(View.GONE);
            }
            // Rank badge for the first 20 hot courses
            int index;
            if (isHotCourse() && ((index = position + 1) <= 20)) {
                indexView.setVisibility(View.VISIBLE);
                indexView.setText(index < 10 ? "0" + index : index + "");
            } else {
                indexView.setVisibility(View.GONE);
            }

            if (course.currentPrice == 0) {
                priceView.setText(R.string.free);
                priceView.setEnabled(true);
            } else {
                priceView.setText("￥" + Utils.formatPrice(course.currentPrice));
                priceView.setEnabled(false);
            }

            if (course.isHidePrice) {
                priceView.setVisibility(View.GONE);
            } else {
                priceView.setVisibility(View.VISIBLE);
            }

            if (course.is_completed == 1) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText("已学完");
                labelView.setTextColor(Utils.color(R.color.color_777));
                labelView.setBackgroundResource(R.drawable.bg_e2_r_4);
            } else {
                if (course.is_join == 1) {
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText("学习中");
                    labelView.setTextColor(Utils.color(R.color.color_fff));
                    labelView.setBackgroundResource(R.drawable.bg_ffbb35_r_4);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Type checks ignore case; loadCourses, initViews and both holders use them to pick branches.
     */
    private boolean isHotCourse() {
        return type.equalsIgnoreCase(HOT_COURSE_TYPE);
    }

    private boolean isLecturerCourse() {
        return type.equalsIgnoreCase(LECTURER_COURSE_TYPE);
    }

    private boolean isCustomCourse() {
        return type.equalsIgnoreCase(CUSTOM_COURSE_TYPE);
    }

    private boolean isNewCourse() {
        return type.equalsIgnoreCase(NEW_COURSE_TYPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        largerImage = PreferenceUtils.sharePreference().getBoolean("isLargerImage", true);
        // type and customTitle must be read before initViews, which branches on both, and
        // largerImage before it, since initViews picks the switch icon from it.
        this.type = getIntent().getStringExtra(TYPE_EXTRA);
        this.customTitle = getIntent().getStringExtra(CUSTOM_TITLE_EXTRA);
        initViews();
        setupRecyclerView();
    }

    /**
     * Builds the adapter and click handling, schedules the first refresh and wires pull directions
     * to loadCourses; it needs recyclerView, which initViews assigns.
     */
    private void setupRecyclerView() {
        adapter = new CourseAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position comes from the bind that set this listener, so it indexes the
                // current courses list.
                CourseBean course = courses.get(position);
                // In large mode the clicked card's cover and play icon views are passed to the
                // detail screen for a transition; compact mode launches it without them.
                if (largerImage) {
                    ImageView coverView = (ImageView) v.findViewById(R.id.iv_cover);
                    ImageView playIconView = (ImageView) v.findViewById(R.id.img_play_icon);
                    CourseDetailActivity.launchWithTransitions(CourseListActivity.this,
                            CourseBean.ChangeTo(course), "2", coverView, playIconView);

                } else {
                    CourseDetailActivity.launch(CourseListActivity.this,
                            CourseBean.ChangeTo(course), "2");
                }

                // Only the new, custom and hot types send a click event with the course id;
                // lecturer and answer lists send none.
                switch (CourseListActivity.this.type) {
                    case NEW_COURSE_TYPE:
                        EventTracker.sendTargetEvent("100300020002", course.courseId);
                        break;
                    case CUSTOM_COURSE_TYPE:
                        EventTracker.sendTargetEvent("100300030002", course.courseId);
                        break;
                    case HOT_COURSE_TYPE:
                        EventTracker.sendTargetEvent("100300040002", course.courseId);
                        break;
                }
            }
        });
        recyclerView.getRefreshableView().setAdapter(adapter);
        // loadCourses is only called from the refresh listener, so the first page depends on this
        // delayed refresh trigger 500 ms after setup.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing();
            }
        }, 500);

        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView0) {
                // A pull down restarts from page 1; the first-page callback then clears the old
                // list before adding the new items.
                page = 1;
                // Pull up is turned back on in case an earlier short page turned it off, except
                // for hot courses, which stay pull-down only and so never load past the first
                // page.
                if (!isHotCourse()) {
                    recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                loadCourses();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadCourses();
            }
        });
    }

    /**
     * Chooses the request by type: the custom type uses the course list request with list type 1,
     * every other type uses the company courses request with a query chosen by type. Both
     * callbacks share one paging rule: a first page clears the list, each success adds one to
     * page, and a reply shorter than page_size switches to pull-down only, so pull up stops. For
     * example, with page_size 10 a reply of 7 items ends paging until the next pull down.
     */
    private void loadCourses() {
        if (isCustomCourse()) {
            CourseListRequest listRequest = new CourseListRequest(page) {
                @Override
                public void onGetCourseList(List<CourseBean> courseList, int page_size, String total) {
                    // Stops the refresh indicator before the list is updated, whichever pull
                    // started this load.
                    recyclerView.onRefreshComplete();
                    if (CourseListActivity.this.page == 1) {
                        // An empty first page swaps the list for the no-data view, and clearing
                        // still runs so stale items from an earlier load are removed.
                        if (courseList.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        courses.clear();
                    }
                    CourseListActivity.this.page++;
                    courses.addAll(courseList);
                    adapter.notifyDataSetChanged();
                    // A reply shorter than page_size means no more pages, so pull up is disabled;
                    // a full reply leaves it on even if the next page turns out empty.
                    if (courseList.size() < page_size) {
                        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                // On failure the message is toasted; if items are already shown the list stays and
                // only the refresh ends, otherwise the no-data view replaces the list.
                @Override
                public void onGetFailure(String message) {
                    ToastUtils.getToast(message);
                    if (courses.size() > 0) {
                        recyclerView.onRefreshComplete();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            };
            listRequest.setListType(1);

            HttpManager.getInstance().getWithContext(this, listRequest);
        } else {
            // Built with the current page; the branch below then sets the query for the type, and
            // types matching none of them send the request as built.
            CompanyCoursesRequest request = new CompanyCoursesRequest(page) {
                @Override
                public void onCoursesLoaded(List<CourseBean> infos, int page_size) {
                    recyclerView.onRefreshComplete();
                    if (CourseListActivity.this.page == 1) {
                        if (infos.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        courses.clear();
                    }
                    CourseListActivity.this.page++;
                    courses.addAll(infos);
                    adapter.notifyDataSetChanged();
                    if (infos.size() < page_size) {
                        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                }

                @Override
                public void onGetFailure(String message) {
                    ToastUtils.getToast(message);
                    if (courses.size() > 0) {
                        recyclerView.onRefreshComplete();
                    } else {

                        recyclerView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }

                }
            };
            // The answer type is matched exactly, unlike the is* helpers. Hot and new types share
            // one call and differ only in the sort value, 1 for hot and 2 for new; the lecturer
            // type filters by the lecturer read in initViews.
            if (TextUtils.equals(ANSWER_COURSE_TYPE, type)) {
                request.setPage(page);
            } else if (isHotCourse()) {
                request.setPageAndSort(page, 1);
            } else if (isNewCourse()) {
                request.setPageAndSort(page, 2);
            } else if (isLecturerCourse()) {
                request.setPageAndTeacher(page, lecturer.lecturerId);
            }
            HttpManager.getInstance().getWithContext(this, request);
        }

    }

    /**
     * Finds the views, sets the default pull mode, and sets the title and page info for the type;
     * it must run before loading because the lecturer object is read only here.
     */
    private void initViews() {
        switchView = (ImageView) findViewById(R.id.iv_check_status);
        if (largerImage) {
            switchView.setImageResource(R.mipmap.icon_list_switch_l);
        } else {
            switchView.setImageResource(R.mipmap.icon_list_switch_s);
        }
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        titleView = (TextView) findViewById(R.id.title_txt);
        noDataView = findViewById(R.id.view_no_data);

        // Both pull directions by default; the hot branch below narrows this to pull down only.
        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        if (TextUtils.equals(type, ANSWER_COURSE_TYPE)) {
            titleView.setText("互动课程");
        } else if (isHotCourse()) {
            recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            titleView.setText("热门课程");
            setPageInfo("13000000", "enterprise_hotcourse");
        } else if (isLecturerCourse()) {
            // The lecturer is read from the intent only for the lecturer type, and its name forms
            // the title.
            lecturer = (LecturerBean) getIntent().getSerializableExtra(LECTURER_DATA_EXTRA);
            titleView.setText(lecturer.lecturerName + "课程");
        } else if (isNewCourse()) {
            titleView.setText("最新课程");
            setPageInfo("13000000", "enterprise_latestcurriculum");
        } else {
            titleView.setText("推荐课程");
            setPageInfo("13000000", "enterprise_recommendedcourses");
        }
        // A non-empty custom title from the intent overrides whichever title the type chose.
        if (!TextUtils.isEmpty(customTitle)) {
            titleView.setText(customTitle);
        }
        // The switch button flips the row style, saves it under the same preference key onCreate
        // reads so the choice persists across launches, updates its icon, and rebinds all rows.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                largerImage = !largerImage;
                PreferenceUtils.sharePreference().setBoolean("isLargerImage", largerImage);
                if (largerImage) {
                    switchView.setImageResource(R.mipmap.icon_list_switch_l);
                } else {
                    switchView.setImageResource(R.mipmap.icon_list_switch_s);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sets the scene code and starts a timed event keyed by class name plus type; onStop finishes
     * the event with the same key, and the lecturer and answer types send neither.
     */
    @Override
    protected void onStart() {
        super.onStart();
        switch (type) {
            case NEW_COURSE_TYPE:
                EventTracker.sceneCode = 7;
                EventTracker.create("100300020001").startEvent(CourseListActivity.class.getName() + NEW_COURSE_TYPE);
                break;
            case CUSTOM_COURSE_TYPE:
                EventTracker.sceneCode = 9;
                EventTracker.create("100300030001").startEvent(CourseListActivity.class.getName() + CUSTOM_COURSE_TYPE);
                break;
            case HOT_COURSE_TYPE:
                EventTracker.sceneCode = 8;
                EventTracker.create("100300040001").startEvent(CourseListActivity.class.getName() + HOT_COURSE_TYPE);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        switch (type) {
            case NEW_COURSE_TYPE:
                EventTracker.create("100300020001").finishEvent(CourseListActivity.class.getName() + NEW_COURSE_TYPE);
                break;
            case CUSTOM_COURSE_TYPE:
                EventTracker.create("100300030001").finishEvent(CourseListActivity.class.getName() + CUSTOM_COURSE_TYPE);
                break;
            case HOT_COURSE_TYPE:
                EventTracker.create("100300040001").finishEvent(CourseListActivity.class.getName() + HOT_COURSE_TYPE);
                break;
        }
    }

    /**
     * Each start helper sets the type extra the activity branches on; the WithTitle variants add a
     * title that replaces the type's default, and the lecturer variant adds the lecturer that
     * initViews reads for the title and loadCourses reads for its id.
     */
    public static void startHotCourse(Context context) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra(TYPE_EXTRA, HOT_COURSE_TYPE);
        context.startActivity(intent);
    }

    public static void startNewCourse(Context context) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra(TYPE_EXTRA, NEW_COURSE_TYPE);
        context.startActivity(intent);
    }

    public static void startAnswerCourse(Context context) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra(TYPE_EXTRA, ANSWER_COURSE_TYPE);
        context.startActivity(intent);

    }

    public static void startCustomCourse(Context context) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra(TYPE_EXTRA, CUSTOM_COURSE_TYPE);
        context.startActivity(intent);
    }

    public static void startLecturerCourse(Context context, LecturerBean lecturer) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra(TYPE_EXTRA, LECTURER_COURSE_TYPE);
        intent.putExtra(LECTURER_DATA_EXTRA, lecturer);
        context.startActivity(intent);
    }

    public static void startCustomCourseWithTitle(Context context, String title) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra(TYPE_EXTRA, CUSTOM_COURSE_TYPE);
        intent.putExtra(CUSTOM_TITLE_EXTRA, title);
        context.startActivity(intent);
    }

    public static void startHotCourseWithTitle(Context context, String title) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra(TYPE_EXTRA, HOT_COURSE_TYPE);
        intent.putExtra(CUSTOM_TITLE_EXTRA, title);
        context.startActivity(intent);
    }

    public static void startNewCourseWithTitle(Context context, String title) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra(TYPE_EXTRA, NEW_COURSE_TYPE);
        intent.putExtra(CUSTOM_TITLE_EXTRA, title);
        context.startActivity(intent);
    }
}
