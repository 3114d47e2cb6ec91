/*
 * Shows one ranking of courses in a pull-to-refresh list, with the ranking picked by an integer
 * category fixed when the fragment is built through newInstance. onCreate reads the category, and
 * onViewCreated finds the views and calls setupList, which wires the adapter and starts a first
 * refresh. Every refresh calls loadRanking, whose request callbacks replace the shared courses
 * list and notify the adapter. The adapter and view holder read courses directly, so that one list
 * drives item count, binding and click lookup.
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

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CourseListRequest2;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RankListFragment extends BaseFragment {

    public static final String TAG_ARG = "tag";

    private RankAdapter adapter;

    /**
     * Shared by the adapter, the click handler and the request callbacks. loadRanking refills it
     * in place, so the adapter always reads the same list object.
     */
    private List<CourseBean> courses = new ArrayList<>();

    //排行类型，取自参数
    private int category;

    private PullToRefreshRecyclerView recyclerView;

    /**
     * Shown instead of the list when a load returns no courses, or when a load fails before any
     * courses were loaded.
     */
    private View noDataView;

    /**
     * 排行适配器
     */
    private class RankAdapter extends RecyclerView.Adapter<RankViewHolder> {

        private Context context;

        public RankAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        private OnItemClickListener itemClickListener;

        /**
         * Must be set before rows are bound; rows bound while it is null get no click handler.
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(RankViewHolder holder, final int position) {
            holder.bind(courses.get(position), position);
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemClick(view, position);
                    }
                });
            }
        }

        @Override
        public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rank_list, parent, false);
            return new RankViewHolder(view);
        }
    }

    /**
     * Inner rather than static because bind loads images with the fragment's getActivity().
     */
    private class RankViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView titleText;
        private TextView studyCountText;
        private TextView priceText;
        private ImageView typeIcon;
        private TextView tagText;

        public RankViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.img_cover);
            tagText = (TextView) itemView.findViewById(R.id.txt_tag);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            studyCountText = (TextView) itemView.findViewById(R.id.tv_study_count);
            priceText = (TextView) itemView.findViewById(R.id.tv_free);
            typeIcon = (ImageView) itemView.findViewById(R.id.img_course_type);
        }

        /**
         * position is the zero-based adapter index and only feeds the rank label.
         */
        public void bind(final CourseBean course, int position) {
            Glide.with(getActivity())
                    .load(course.cover)
                    .placeholder(R.mipmap.bg_card_img)
                    .crossFade()
                    .into(coverImage);
            titleText.setText(course.title);
            studyCountText.setText(course.playCount + "人已学过");
            //前二十名显示序号，不足两位补零
            int newPosition = position + 1;
            if (newPosition <= 20) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(newPosition < 10 ? "0" + newPosition : newPosition + "");
			} else {
                tagText.setVisibility(View.GONE);
            }

            // Types "1" and "2" pick different icon resources; any other value leaves the icon
            // image as it was.
            if ("1".equals(course.type)) {
                typeIcon.setImageResource(R.mipmap.small_video_icon);
            } else if ("2".equals(course.type)) {
                typeIcon.setImageResource(R.mipmap.small_page_icon);
            }
            //课程价格
            if (course.currentPrice == 0) {
                priceText.setText(R.string.free);
                priceText.setEnabled(true);
            } else {
                priceText.setText("￥" + Utils.formatPrice(course.currentPrice));
                priceText.setEnabled(false);
            }
        }
    }

    private void setupList() {
        adapter = new RankAdapter(getActivity());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CourseBean courseInfo = courses.get(position);
                // The tapped item is converted with CourseBean.ChangeTo before the detail screen
                // opens with the "1" argument.
                CourseDetailActivity.launch(activity, CourseBean.ChangeTo(courseInfo), "1");
            }
        });
        recyclerView.getRefreshableView().setAdapter(adapter);
        // Only pull-down is allowed, and each pull reloads the whole ranking rather than fetching
        // a next page.
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Starts the first load half a second after setup by showing the refresh state, which
        // fires the refresh listener. That listener is set just below and is already in place when
        // the 500 ms delay ends.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing();
            }
        }, 500);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadRanking(category);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; without them getArguments() returns null.
        category = getArguments().getInt(TAG_ARG);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.recycler_view);
        noDataView = view.findViewById(R.id.view_no_data);
        setupList();
    }

    /**
     * 加载排行列表
     *
     * @param category 排行类型
     */
    private void loadRanking(int category) {

        CourseListRequest2 request = new CourseListRequest2() {

            @Override
            public void onCoursesLoaded(List<CourseBean> data, int count) {

                // Ends the spinner before the data check, so both the empty path and the non-empty
                // path stop refreshing.
                recyclerView.onRefreshComplete();

                // An empty result swaps the list for the no-data view. The list is still cleared
                // below, so old courses do not stay behind it.
                if (data.size() == 0) {
                    RankListFragment.this.recyclerView.setVisibility(View.GONE);
                    RankListFragment.this.noDataView.setVisibility(View.VISIBLE);
                }

                courses.clear();
                courses.addAll(data);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onGetFailure(String errMsg) {
                ToastUtils.getToast(errMsg);
                // If courses were already loaded, they stay on screen and only the spinner ends.
                // If none were loaded, the no-data view replaces the list.
                if (courses.size() > 0) {
                    recyclerView.onRefreshComplete();
                } else {
                    RankListFragment.this.recyclerView.setVisibility(View.GONE);
                    RankListFragment.this.noDataView.setVisibility(View.VISIBLE);
                }

            }
        };
        // Each known category maps to its own argument pair for loadByRanking. For a category
        // other than 0, 1 or 2, the request is sent without that call.
        switch (category) {
            case 0:
                request.loadByRanking(1, 2);
                break;
            case 1:
                request.loadByRanking(1, 3);
                break;
            case 2:
                request.loadByRanking(1, 1);
                break;
        }
        HttpManager.getInstance().getWithContext(getActivity(), request);
    }

    /**
     * Stores the category in the arguments bundle under TAG_ARG so onCreate can read it back,
     * including after the system recreates the fragment.
     */
    public static RankListFragment newInstance(int category) {
        Bundle args = new Bundle();
        args.putInt(TAG_ARG, category);
        RankListFragment fragment = new RankListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
