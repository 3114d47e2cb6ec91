/*
 * Shows a paged, pull-to-refresh list of courses for one category and opens a course detail screen
 * when a row is tapped. newInstance packs the tag, category id and category source into the
 * arguments, and onCreate reads them back. onViewCreated finds the views and calls setupList,
 * which attaches the adapter, wires the refresh listener and schedules the refreshing state. Each
 * pull calls loadData, which picks one of two request types by the category source. Both request
 * types share the page counter and the courses list, and the inner adapter reads that list
 * directly. A first page replaces the list, later pages append to it, and a short page turns off
 * pull-up loading.
 */
package com.callato.caibeitv.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CompanyCoursesRequest;
import com.callato.caibeitv.network.request.CourseListRequest2;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read by onCreate, so a key must stay the same in
     * both places.
     */
    private static final String KEY_TAG = "tag";
    private static final String KEY_CATEGORY_FROM = "category_from";
    private static final String KEY_CATEGORY_ID = "category_id";

    /**
     * categoryId can be replaced later by changeCategory; categoryFrom picks the request type in
     * loadData and the "1"/"2" value passed to the detail screen.
     */
    private String categoryId, categoryFrom;

    private PullToRefreshRecyclerView refreshView;
    private View noDataView;
    private CourseAdapter adapter;

    /**
     * Backing list for CourseAdapter, which indexes it directly; the request callbacks are the
     * only code that changes it.
     */
    private List<CourseBean> courses = new ArrayList<>();

    private int tag;
    /**
     * Next page to request, counted from 1: pull-down resets it to 1 and each successful load
     * increments it, so after the first page arrives it is 2 and a pull-up asks for page 2.
     */
    private int page = 1;

    /**
     * The source check ignores case; any other value takes the company-course branch, whose
     * callbacks handle results in the same way.
     */
    private void loadData() {
        if (categoryFrom.equalsIgnoreCase("from_user_type")) {
            CourseListRequest2 request = new CourseListRequest2() {
                @Override
                public void onCoursesLoaded(List<CourseBean> courses, int pageSize) {
                    // The spinner is stopped first so it ends whether the page is empty, full or
                    // short.
                    refreshView.onRefreshComplete();
                    // Only the first page decides between the list and the empty view, and it
                    // clears old rows so a pull-down replaces rather than appends.
                    if (page == 1) {
                        if (courses.size() == 0) {
                            refreshView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            refreshView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                        }
                        CategoryDetailFragment.this.courses.clear();//首页
                    }
                    // The page advances even when the result is empty, so a later pull-up asks for
                    // the following page number.
                    page++;
                    CategoryDetailFragment.this.courses.addAll(courses);
                    adapter.notifyDataSetChanged();
                    // Example: with pageSize 10 and 7 courses returned, the mode drops to
                    // PULL_FROM_START so only pull-down stays available; the pull-down handler
                    // restores BOTH.
                    if (courses.size() < pageSize) {
                        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                @Override
                public void onGetFailure(String msg) {
                    // On failure the page counter is left as it was, so a retry asks for the same
                    // page; the empty view appears only when nothing is shown yet.
                    ToastUtils.getToast(msg);
                    if (CategoryDetailFragment.this.courses.size() > 0) {
                        refreshView.onRefreshComplete();
                    } else {
                        refreshView.onRefreshComplete();
                        refreshView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            };

            // Paging and category parameters go onto the request before HttpManager sends it with
            // the activity as context.
            request.loadByCategory(page, categoryId, tag);
            HttpManager.getInstance().getWithContext(getActivity(), request);
        } else {
            // Mirrors the branch above except for the request class and its setter, so a change to
            // one set of callbacks usually has to be made in the other too.
            CompanyCoursesRequest request = new CompanyCoursesRequest() {
                @Override
                public void onCoursesLoaded(List<CourseBean> courses, int pageSize) {
                    refreshView.onRefreshComplete();
                    if (page == 1) {
                        if (courses.size() == 0) {
                            refreshView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            refreshView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                        }
                        CategoryDetailFragment.this.courses.clear();//首页
                    }
                    page++;
                    CategoryDetailFragment.this.courses.addAll(courses);
                    adapter.notifyDataSetChanged();
                    if (courses.size() < pageSize) {
                        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                @Override
                public void onGetFailure(String msg) {
                    ToastUtils.getToast(msg);
                    if (CategoryDetailFragment.this.courses.size() > 0) {
                        refreshView.onRefreshComplete();
                    } else {
                        refreshView.onRefreshComplete();
                        refreshView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            };
            request.setPageAndCategory(page, categoryId, tag);
            HttpManager.getInstance().getWithContext(getActivity(), request);
        }
    }

    private void setupList() {
        adapter = new CourseAdapter(getActivity());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImageView coverImageView = (ImageView) view.findViewById(R.id.img_video_image);
                ImageView playIconImageView = (ImageView) view.findViewById(R.id.img_play_icon);
                // position indexes the same courses list the adapter binds from, so the tapped row
                // and the course match.
                CourseBean course =  courses.get(position);
                // Passes "1" for the user-type source and "2" for any other, together with the
                // tapped row's cover and play-icon views.
                CourseDetailActivity.launchWithTransitions(getActivity(), CourseBean.ChangeTo(course), categoryFrom.equals("from_user_type")?"1":"2", coverImageView,playIconImageView);
            }
        });

        // BOTH allows pull-down refresh and pull-up loading; loadData narrows this to
        // PULL_FROM_START once a short page arrives.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.getRefreshableView().setAdapter(adapter);
        // The refreshing state is set 500 ms later, by which time the refresh listener below has
        // already been registered.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing();
            }
        }, 500);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down starts over from page 1 and re-enables pull-up, which a short page may
                // have turned off.
                page = 1;
                CategoryDetailFragment.this.refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up reuses the current page value, which the last successful load has
                // already advanced.
                loadData();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        this.tag = args.getInt(KEY_TAG);
        this.categoryFrom = args.getString(KEY_CATEGORY_FROM);
        this.categoryId = args.getString(KEY_CATEGORY_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_category_detail_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same view as the view parameter; both views must exist before setupList, which uses
        // refreshView.
        refreshView = (PullToRefreshRecyclerView) getView().findViewById(R.id.recycler_view);
        noDataView = getView().findViewById(R.id.view_no_data);
        setupList();
    }

    public static CategoryDetailFragment newInstance(int tag, String categoryId, String categoryFrom) {
        Bundle args = new Bundle();
        args.putInt(KEY_TAG, tag);
        args.putString(KEY_CATEGORY_FROM, categoryFrom);
        args.putString(KEY_CATEGORY_ID, categoryId);
        CategoryDetailFragment fragment = new CategoryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces only the category id; the page counter is not reset here. Before the view exists
     * the new id is simply stored and used by the first load.
     */
    public void changeCategory(String categoryId) {
        this.categoryId = categoryId;
        if (refreshView != null) {
            refreshView.setRefreshing();
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the outer courses list rather than a copy, so every change to it needs a
     * notifyDataSetChanged.
     */
    private class CourseAdapter extends RecyclerView.Adapter<CourseViewHolder> {

        private Context context;
        private OnItemClickListener listener;

        public CourseAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        public void setOnItemClickListener(OnItemClickListener l) {
            listener = l;
        }

        @Override
        public void onBindViewHolder(CourseViewHolder holder, final int position) {
            holder.bind(courses.get(position), position);

            // setupList sets the listener right after building the adapter; each bind installs a
            // fresh click handler on the recycled row.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured when the row was bound is what the handler
                        // reports.
                        listener.onItemClick(v, position);
                    }
                });
            }
        }

        @Override
        public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_course_list_view, parent, false);
            return new CourseViewHolder(convertView);
        }
    }

    /**
     * Caches the row's child views once per recycled row so bind only sets values.
     */
    private class CourseViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView price;
        private ImageView cover;
        private ImageView avatar;
        private ImageView playIcon;
        private TextView teacherName;
        private TextView duration;
        private TextView typeTag;
        private TextView summary;    //课程简介
        private TextView courseType; //课时数
        private TextView mustLearn;  //必学标签

        public CourseViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.img_video_image);
            title = (TextView) itemView.findViewById(R.id.tv_video_title);
            teacherName = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            price = (TextView) itemView.findViewById(R.id.tv_free);
            duration = (TextView) itemView.findViewById(R.id.tv_video_time);
            typeTag = (TextView)itemView.findViewById(R.id.txt_tag);
            avatar = (ImageView) itemView.findViewById(R.id.img_head);
            playIcon = (ImageView) itemView.findViewById(R.id.img_play_icon);
            summary = (TextView) itemView.findViewById(R.id.tv_summary);
            courseType = (TextView) itemView.findViewById(R.id.tv_course_type);
            mustLearn = (TextView)itemView.findViewById(R.id.tv_must_learn);
        }

        public void bind(CourseBean course, int position) {
            // The cover is loaded with a colour placeholder and the avatar as a bitmap with a
            // default head image while loading.
            Glide.with(getActivity()).load(course.cover).centerCrop().crossFade().placeholder(R.color.image_bg).into(cover);
            Glide.with(avatar.getContext()).load(course.avatar_thumb).asBitmap().placeholder(R.mipmap.ic_teacher_head).into(avatar);
            title.setText(course.title);

            Context context = teacherName.getContext();
            // A formatted string resource combines the teacher name and the play count.
            teacherName.setText(context.getString(R.string.teacher_name_and_watch_times, course.teacherName, course.playCount));

            summary.setText(course.introduction);
            courseType.setText(course.class_count +"课时");

            // A price of zero shows the free label with the view enabled; any other price shows a
            // yen sign before Utils.formatPrice with the view disabled.
            if( 0 == course.currentPrice){
                price.setText(R.string.free);
                price.setEnabled(true);
            }else{
                //这里面时当前的价格 ，
                price.setText("￥"+ Utils.formatPrice(course.currentPrice));
                price.setEnabled(false);
            }

            // isHidePrice decides visibility on its own, whatever text was set above.
            if(course.isHidePrice){
                price.setVisibility(View.GONE);
            }else {
                price.setVisibility(View.VISIBLE);
            }
            if(course.must_learn){
                mustLearn.setVisibility(View.VISIBLE);
            }else{
                mustLearn.setVisibility(View.GONE);
            }
            // The duration view's tag records which icon set is applied, so drawables are loaded
            // only when a recycled row changes type. Example: a row last bound as "1" and now
            // bound as "2" has tag "1", so icons swap and the tag becomes "2"; another "2" skips
            // the swap. Other type values leave the previous icons and text.
            if("1".equals(course.type)){
                if(!"1".equals(duration.getTag())){
                    Drawable drawable= ContextCompat.getDrawable(getActivity(),R.mipmap.video_icon);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    duration.setCompoundDrawables(drawable, null, null, null);
                    playIcon.setImageResource(R.mipmap.btn_play);
                    duration.setTag("1");
                }
                // For type "1" the size is shown as a formatted video length.
                duration.setText(Utils.formatVideoLength(course.size));
            }else if("2".equals(course.type)){
                if(!"2".equals(duration.getTag())){
                    Drawable drawable= ContextCompat.getDrawable(getActivity(),R.mipmap.page_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    duration.setCompoundDrawables(drawable, null, null, null);
                    playIcon.setImageResource(R.mipmap.btn_page_icon);
                    duration.setTag("2");
                }
                duration.setText(course.size+"");//页数
            }
        }
    }
}
