/*
 * Shows a paged list of courses for one tag in a pull-to-refresh RecyclerView and opens a course
 * detail screen when a row is tapped. onViewCreated calls initViews, which wires the adapter and
 * schedules a refresh 500 ms later. Each refresh calls loadCourses, whose request callbacks add
 * the returned page to the shared courses list that the adapter reads. page starts at 1 and grows
 * after every successful load; page 1 replaces earlier items, and a short page disables further
 * pulling. onCreate reads the tag from the arguments bundle, so instances need arguments such as
 * those newInstance sets.
 */
package com.callato.caibeitv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.TeacherCourseListRequest;
import com.callato.caibeitv.ui.view.ImageTextMixView;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the tag and onCreate reads it back.
     */
    private static final String TAG_KEY = "tag";

    private String tag;

    private PullToRefreshRecyclerView refreshList;
    private View emptyView;

    private List<CourseBean> courses = new ArrayList<>();

    private TeacherCourseAdapter adapter;

    /**
     * Number of the next page to request; while it is 1, the next successful result replaces the
     * list instead of extending it.
     */
    private int page = 1;

    public static TeacherCourseFragment newInstance(String tag) {
        Bundle args = new Bundle();
        args.putString(TAG_KEY, tag);
        TeacherCourseFragment fragment = new TeacherCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        this.tag = args.getString(TAG_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_course, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    /**
     * The anonymous subclass supplies the callbacks, which run after the request completes. For
     * example, with pageSize 10, a first result of 10 items sets page to 2 and keeps pulling on; a
     * second result of 4 sets page to 3, and because 4 < 10 the mode becomes DISABLED, so no more
     * loads can be pulled.
     */
    private void loadCourses() {
        TeacherCourseListRequest request = new TeacherCourseListRequest(tag, page) {
            @Override
            public void onCoursesLoaded(List<CourseBean> list, int pageSize) {
                refreshList.onRefreshComplete();
                // Only an empty first page switches to the empty view; an empty later page just
                // ends paging through the size check below.
                if (page == 1) {
                    if (list.size() == 0) {
                        refreshList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    courses.clear();
                }
                // page advances even when the list is empty; the size check below then stops
                // further loads.
                page++;
                courses.addAll(list);
                adapter.notifyDataSetChanged();
                if (list.size() < pageSize) {
                    refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }

            @Override
            public void onGetFailure(String err) {
                ToastUtils.getToast(err).show();
                // With items already shown, a failed load only stops the spinner and keeps the
                // list; with nothing shown, the list is hidden in favour of the empty view.
                if (courses.size() > 0) {
                    refreshList.onRefreshComplete();
                } else {
                    refreshList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            }
        };
        HttpManager.getInstance().getWithContext(getActivity(), request);
    }

    private void initViews() {

        // getView() is non-null here because initViews is only called from onViewCreated.
        emptyView = getView().findViewById(R.id.view_no_data);
        refreshList = (PullToRefreshRecyclerView)getView().findViewById(R.id.recycler_view);

        adapter = new TeacherCourseAdapter(getActivity());

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes courses directly because the adapter shows exactly one row per
                // element, in the same order.
                CourseDetailActivity.launch(activity, CourseBean.ChangeTo(courses.get(position)), "1");
            }
        });

        // Only pulling at the end of the list triggers a load, so this list pages forward and has
        // no pull-down reset.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshList.getRefreshableView().setAdapter(adapter);
        // The first load is deferred by 500 ms; the refresh listener below is registered
        // synchronously, so it is already in place when this runnable runs.
        refreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.setRefreshing();
            }
        }, 500);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> e) {
                loadCourses();
            }
        });
    }


    /**
     * Reads the fragment's courses list directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class TeacherCourseAdapter extends RecyclerView.Adapter<CourseViewHolder> {
        private Context context;

        private OnItemClickListener itemClickListener;

        public TeacherCourseAdapter(Context context) {
            this.context = context;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_discover_course_type, parent, false);
            return new CourseViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CourseViewHolder holder, final int position) {
            // The separator line is hidden on the first row, so lines only appear between rows.
            if (position == 0) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }

            holder.bind(courses.get(position));

            // A new click listener is attached on every bind, capturing this bind's position.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }
    }


    /**
     * Static holder that binds one CourseBean into the course layout; it keeps no reference to the
     * fragment.
     */
    public static class CourseViewHolder extends RecyclerView.ViewHolder {

        private View lineView;

        private ImageView coverImage;
        private ImageTextMixView titleView;
        private TextView studyCountText;
        private TextView freeText;
        private ImageView typeIcon;

        private View courseTitleView;

        public CourseViewHolder(View v) {
            super(v);
            courseTitleView = v.findViewById(R.id.view_course_title);
            lineView = itemView.findViewById(R.id.view_line);
            coverImage = (ImageView)v.findViewById(R.id.img_cover);
            titleView = (ImageTextMixView) v.findViewById(R.id.tv_title);
            studyCountText = (TextView)v.findViewById(R.id.tv_study_count);
            freeText = (TextView)v.findViewById(R.id.tv_free);
            typeIcon = (ImageView)v.findViewById(R.id.img_course_type);
        }

        public void bind(CourseBean course) {

            // This list never shows the layout's section title, so it is hidden on every bind.
            courseTitleView.setVisibility(View.GONE);

            Glide.with(coverImage.getContext()).load(course.cover).centerCrop().placeholder(R.mipmap.bg_card_img).crossFade().into(coverImage);
            titleView.setText(course.title);
            // Types "1" and "2" select the video and page icons; for any other type, no icon is
            // set here.
            if ("1".equals(course.type))
                typeIcon.setImageResource(R.mipmap.small_video_icon);
            else if ("2".equals(course.type))
                typeIcon.setImageResource(R.mipmap.small_page_icon);

            studyCountText.setText(course.playCount + "人已学过");

            // A price of exactly 0 shows the free label with the view enabled. Any other price is
            // formatted by Utils.formatPrice behind a currency sign, and the view is disabled.
            if (course.currentPrice == 0) {
                freeText.setText(R.string.free);
                freeText.setEnabled(true);
            } else {
                freeText.setText("￥" + Utils.formatPrice(course.currentPrice));
                freeText.setEnabled(false);
            }

            // clearImage in the else branch removes a badge that a recycled holder may still show
            // from an earlier row.
            if (course.is_new) {
                titleView.setImageDrawable(R.mipmap.ic_course_update);
            } else {
                titleView.clearImage();
            }

            // isHidePrice hides the label whether it shows free or a price.
            if (course.isHidePrice) {
                freeText.setVisibility(View.GONE);
            } else {
                freeText.setVisibility(View.VISIBLE);
            }
        }
    }
}
