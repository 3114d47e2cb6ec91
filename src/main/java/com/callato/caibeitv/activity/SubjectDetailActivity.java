/*
 * Shows a subject's detail screen: a blurred cover header with the subject's title, session and
 * play count above a list of its courses fetched over the network. onCreate reads the SubjectBean
 * from the intent, sets up the views, then requests the course list. The loaded list fills the
 * shared courses field that the adapter reads, and it decides whether the join view is visible.
 * Tapping the join view sends a purchase request that either marks the subject joined when it is
 * free or opens the payment screen. onResume reloads the list when a static flag in Constant is
 * set.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.entity.SubjectBean;
import com.callato.caibeitv.entity.UpdateUserInfoEvent;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.listener.RecycleViewPauseOnScrollListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.BuyCourseRequest;
import com.callato.caibeitv.network.request.CourseListRequest2;
import com.callato.caibeitv.network.request.SubjectDetailRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.BlurTransformation;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubjectDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which start stores the serialized SubjectBean and onCreate reads it back.
     */
    public static final String EXTRA_SUBJECT_DATA = "subject_data";
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;

    private RecyclerView recyclerView;
    private CourseAdapter adapter;
    /**
     * Backing list for the adapter. Each successful load replaces its contents, and item clicks
     * index into it by adapter position.
     */
    private List<CourseBean> courses = new ArrayList<>();
    private View joinView;

    private TextView joinCourseText;
    private ProgressBar loadingBar;
    private TextView countText;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView below, because requestFeature
        // throws once content has been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_detatil);
        // subject must be set before initViews, which reads its title, session, playCount and
        // cover; if the extra is missing, subject is null and initViews fails.
        subject = (SubjectBean) getIntent().getSerializableExtra(EXTRA_SUBJECT_DATA);
        initViews();
        initRecyclerView();
        loadCourses();
    }

    private ImageView backgroundImage;

    private void initViews() {
        initToolbar();
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        countText = (TextView) findViewById(R.id.count_text);
        joinView = findViewById(R.id.view_add);
        joinView.setOnClickListener(this);
        joinCourseText = (TextView) findViewById(R.id.tv_join_course);
        loadingBar = (ProgressBar) findViewById(R.id.pbar_loading);
        backgroundImage = (ImageView) findViewById(R.id.bg_img);
        // Fade the count text out as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout
                .OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int toolbarHeight = SubjectDetailActivity.this.getSupportActionBar().getHeight();
                int expandHeight = appBarLayout.getHeight();
                int rangHeight = appBarLayout.getTotalScrollRange();
                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed, so alpha is 1 + 2*offset/range. With a range of 400, an offset of
                // -100 gives 0.5 and -200 gives 0, so the text is gone by half the range. The
                // check below caps alpha at 1.
                float alpha = (float) (verticalOffset * 2 + rangHeight) / rangHeight;
                if (alpha > 1) {
                    alpha = 1;
                }
                countText.setAlpha(alpha);
            }
        });
        collapsingToolbar.setTitle(subject.title);
        // Builds the count line from the subject's session number and playCount.
        countText.setText("第" + subject.session + "期 " + subject.playCount + "人已学过");
        // Loads the cover blurred by BlurTransformation, showing the placeholder until it arrives.
        Glide.with(this).load(subject.cover).transform(new BitmapTransformation[]{new BlurTransformation(this)}).placeholder(R.mipmap.bg_default_detail_subject).into(backgroundImage);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar has to be the support action bar before the offset listener calls
        // getSupportActionBar.
        setSupportActionBar(toolbar);
    }

    private void initRecyclerView() {
        recyclerView.addOnScrollListener(new RecycleViewPauseOnScrollListener(this, false, true));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourseAdapter(this);
        adapter.setOnClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the value captured when the row was bound, and it maps directly into
                // courses.
                CourseBean course = courses.get(position);
                CourseDetailActivity.launch(SubjectDetailActivity.this, CourseBean.ChangeTo(course), "1");
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private SubjectBean subject;

    /**
     * A user who is not logged in is sent to the login screen and no request is made. Otherwise
     * showLoading disables the join view so it cannot be tapped again while the request runs.
     */
    private void buyCourse() {
        if (!UserAccout.isLogin()) {
            LoginActivity.start(this);
        } else {
            showLoading();
            BuyCourseRequest request = new BuyCourseRequest(subject.id, "1", 2) {
                @Override
                public void onBuyCourseFaild(String msg) {
                    hideLoading();
                    DialogUtils.showMessage(SubjectDetailActivity.this, msg);
                }

                @Override
                public void onBuyCourseSuc(int price, String sn, String subject, String body) {
                    // Inside this callback, subject is the String parameter, which shadows the
                    // activity's SubjectBean field. A price of zero means the subject was joined
                    // without payment, so the success message shows and the join view is hidden.
                    if (price == 0) {
                        DialogUtils.showMessage(SubjectDetailActivity.this, getString(R.string.join_suc));
                        joinView.setVisibility(View.GONE);
                    } else {
                        // For a paid subject, the button is restored first and PayActivity gets
                        // the order fields returned by the server.
                        hideLoading();
                        PayActivity.start(SubjectDetailActivity.this, sn, subject, body, price);
                    }
                }
            };
            HttpManager.getInstance().postWithContext(SubjectDetailActivity.this, request);
        }
    }

    private void loadCourses() {
        CourseListRequest2 request = new CourseListRequest2() {
            @Override
            public void onCoursesLoaded(List<CourseBean> result, int totalPage) {
                // Clearing before adding keeps a reload from onResume from duplicating rows.
                courses.clear();
                courses.addAll(result);
                adapter.notifyDataSetChanged();
                // Shows the join view as soon as any course in the result still needs buying
                // (isBuy is _need_to_buy); the return stops at the first match. If none does, the
                // view is hidden.
                for (CourseBean courseBean : result) {
                    if (courseBean.isBuy) {
                        joinView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                joinView.setVisibility(View.GONE);
            }

            @Override
            public void onGetFailure(String msg) {
                // On failure, the current list and the join view's visibility are left as they
                // were.
                ToastUtils.getToast(msg);
            }
        };
        // The request is keyed by the subject's id.
        request.loadByTopic(1, subject.id);
        HttpManager.getInstance().getWithContext(SubjectDetailActivity.this, request);
    }

    @Override
    public void onClick(View v) {
        // Only the join view registers this activity as its click listener.
        if (v == joinView) {
            buyCourse();
        }
    }

    /**
     * Holds the row views for one course and fills them from a CourseBean.
     */
    private class CourseViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;

        private TextView titleText;

        private ImageView typeIcon;

        private TextView studyCountText;

        private TextView freeText;

        public CourseViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.img_cover);

            titleText = (TextView) itemView.findViewById(R.id.tv_title);

            studyCountText = (TextView) itemView.findViewById(R.id.tv_study_count);

            freeText = (TextView) itemView.findViewById(R.id.tv_free);
            typeIcon = (ImageView) itemView.findViewById(R.id.img_course_type);
        }

        public void bind(CourseBean course) {
            Glide.with(SubjectDetailActivity.this).load(course.cover).centerCrop().placeholder(R.mipmap.bg_card_img).crossFade().into(coverImage);
            titleText.setText(course.title);
            // A type of "1" gets the video icon and "2" the page icon. Any other value sets no
            // icon, so the recycled view keeps whatever image it last showed.
            if ("1".equals(course.type)) {
                typeIcon.setImageResource(R.mipmap.small_video_icon);
            } else if ("2".equals(course.type)) {
                typeIcon.setImageResource(R.mipmap.small_page_icon);
            }
            studyCountText.setText(course.playCount + "人已学过");
            // Free courses show the free label with the view enabled. Priced courses show the
            // formatted price with the view disabled, so the enabled state separates the two
            // cases.
            if (course.currentPrice == 0) {
                freeText.setText(R.string.free);
                freeText.setEnabled(true);
            } else {
                freeText.setText("￥" + Utils.formatPrice(course.currentPrice));
                freeText.setEnabled(false);
            }
        }
    }

    /**
     * Reads the activity's courses list directly rather than holding its own copy, so
     * notifyDataSetChanged after changing courses is what refreshes it.
     */
    private class CourseAdapter extends RecyclerView.Adapter<CourseViewHolder> {

        private OnItemClickListener listener;

        private Context context;

        public CourseAdapter(Context c) {
            context = c;
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        public void setOnClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(final CourseViewHolder holder, final int position) {
            CourseBean info = courses.get(position);
            holder.bind(info);
            // The click handler is attached only when a listener was set before binding, and it
            // reports the position captured at bind time.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, position);
                    }
                });
            }
        }

        @Override
        public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_subject_view, parent, false);
            return new CourseViewHolder(v);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so an id follows the slot rather than the course.
            return position;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first makes one setting trigger only one refresh. The event asks
        // subscribers to update user info, and reloading courses updates the join view after a
        // purchase.
        if (Constant.isIsNeedRefreshPayStatus) {
            Constant.isIsNeedRefreshPayStatus = false;
            EventBus.getDefault().post(new UpdateUserInfoEvent());
            loadCourses();
        }

    }

    /**
     * Undoes showLoading: re-enables the join view and swaps the progress bar back for the label.
     */
    public void hideLoading() {
        joinView.setEnabled(true);
        joinCourseText.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Disables the join view and replaces its label with the progress bar while a purchase request
     * runs.
     */
    public void showLoading() {
        joinView.setEnabled(false);
        joinCourseText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Launches the screen with the subject passed as a Serializable extra under
     * EXTRA_SUBJECT_DATA.
     */
    public static void start(Context context, SubjectBean subject) {
        Intent intent = new Intent(context, SubjectDetailActivity.class);
        intent.putExtra(EXTRA_SUBJECT_DATA, subject);
        context.startActivity(intent);
    }

    /**
     * Shows a progress dialog, fetches the subject by id, and opens the detail screen once it
     * arrives. Success and failure both dismiss the dialog, and both finish the caller when it is
     * a CheckInScannerActivity. On failure a long toast shows the message and no screen opens.
     */
    public static void startFromId(final Context context, String courseId) {
        final Dialog loading = DialogUtils.createProgressDialog(context);
        loading.show();
        SubjectDetailRequest request = new SubjectDetailRequest(courseId) {
            @Override
            public void onSubjectLoaded(SubjectBean result) {
                loading.dismiss();
                SubjectDetailActivity.start(context, result);
                if (context instanceof CheckInScannerActivity) {
                    ((CheckInScannerActivity) context).finish();
                }
            }

            @Override
            public void onGetFailure(String msg) {
                loading.dismiss();
                ToastUtils.showSingleLongToast(msg);
                if (context instanceof CheckInScannerActivity) {
                    ((CheckInScannerActivity) context).finish();
                }
            }
        };
        HttpManager.getInstance().getWithContext(context, request);
    }
}
