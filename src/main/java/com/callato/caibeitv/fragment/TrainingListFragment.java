/*
 * Shows a paged list of trainings in a pull-to-refresh list. The integer type from the arguments
 * chooses the request: 0 uses TrainingAll, preceded by a TrainingNeedLearn request; 1 uses
 * CompanyActivityList; 2 uses MY_TALIST. The adapter reads only displayedTrainings. For type 0,
 * loadRequiredTrainings fills trainings and then calls loadTrainings, so page 1 shows those items
 * first, followed by the first page of the main list. Pulling down resets page and trainings, and
 * pulling up fetches the next page. Tapping a row opens a detail screen and, for types 0 and 1,
 * sends a tracking event.
 */
package com.callato.caibeitv.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.TrainingDetailActivity;
import com.callato.caibeitv.entity.TrainingBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.TrainingListRequest;
import com.callato.caibeitv.ui.view.ImageTextMixView;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class TrainingListFragment extends BaseFragment {

    private final static String TAG_KEY = "tag";
    /**
     * Bundle key for the footprint flag, which is passed to every request and suppresses section
     * headings in rows.
     */
    private final static String FOOTPRINT_KEY = "is_footprint";

    /**
     * Selects the request and list type; see loadTrainings and the click handler for how each
     * value is used.
     */
    private int type;

    private boolean isFootprint = false;

    private View rootView;

    private PullToRefreshRecyclerView refreshList;

    private TrainingListAdapter adapter;

    private View emptyView;

    /**
     * Number of the next page of the main list; 1 means the next result rebuilds
     * displayedTrainings from scratch.
     */
    private int page = 1;

    /**
     * Items from the TrainingNeedLearn request, kept apart from displayedTrainings so page 1 and
     * failure handling can place them at the front again.
     */
    private List<TrainingBean> trainings = new ArrayList<TrainingBean>();

    /**
     * Everything the adapter shows: for type 0, the items from trainings followed by the main
     * pages; otherwise, only the main pages.
     */
    private List<TrainingBean> displayedTrainings = new ArrayList<TrainingBean>();


    public static TrainingListFragment newInstance(int type, boolean isFootprint) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_KEY, type);
        bundle.putBoolean(FOOTPRINT_KEY, isFootprint);
        TrainingListFragment fragment = new TrainingListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * For type 0, sends its own request and returns early; all other types share the second
     * request below.
     */
    private void loadTrainings() {
        if (type == 0) {
            TrainingListRequest request = new TrainingListRequest(page, isFootprint) {
                @Override
                public void onListLoaded(List<TrainingBean> list, int pageSize) {
                    refreshList.onRefreshComplete();

                    // Page 1 rebuilds the shown list as the required items followed by this page.
                    // For example, with 2 required items and a first page of 10,
                    // displayedTrainings holds 12 and page becomes 2.
                    if (page == 1) {
                        // The empty view appears only when both the required list and the first
                        // page are empty.
                        if (list.size() == 0 && trainings.size() == 0) {
                            refreshList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        displayedTrainings.clear();
                        displayedTrainings.addAll(trainings);

                    }

                    // Clears isShowTitle on the first item of each later page, so that item does
                    // not draw a section heading partway down the list.
                    if (page > 1 && list.size() > 0)
                        list.get(0).isShowTitle = false;

                    page++;

                    displayedTrainings.addAll(list);
                    adapter.notifyDataSetChanged();
                    // A short page switches to PULL_FROM_START. This stops pull-up paging but
                    // keeps pull-down, which resets paging. With pageSize 10, a page of 3 triggers
                    // it.
                    if (list.size() < pageSize) {
                        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                @Override
                public void onGetFailure(String err) {
                    ToastUtils.getToast(err);

                    // There are three failure cases. If rows are shown, they are kept. If nothing
                    // is shown but required items were fetched, those items are shown alone. If
                    // neither exists, the empty view replaces the list.
                    if (displayedTrainings.size() > 0) {
                        refreshList.onRefreshComplete();
                    } else if (displayedTrainings.size() == 0 && trainings.size() > 0) {
                        refreshList.onRefreshComplete();
                        displayedTrainings.addAll(trainings);
                        adapter.notifyDataSetChanged();
                    } else {
                        refreshList.onRefreshComplete();
                        refreshList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                }
            };
            request.setListType(TrainingListRequest.ListType.TrainingAll);
            HttpManager.getInstance().getWithContext(getActivity(), request);
            return;
        }

        // Request for types other than 0; unlike the type 0 branch, page 1 replaces
        // displayedTrainings with this page alone.
        TrainingListRequest request = new TrainingListRequest(page, isFootprint) {
            @Override
            public void onListLoaded(List<TrainingBean> list, int pageSize) {
                refreshList.onRefreshComplete();
                if (page == 1) {
                    if (list.size() == 0) {
                        refreshList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    displayedTrainings.clear();
                }
                page++;
                displayedTrainings.addAll(list);
                adapter.notifyDataSetChanged();
                if (list.size() < pageSize) {
                    refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public void onGetFailure(String err) {
                ToastUtils.getToast(err).show();
                if (displayedTrainings.size() > 0) {
                    refreshList.onRefreshComplete();
                } else {
                    refreshList.onRefreshComplete();
                    refreshList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            }
        };

        // Any type other than 1 or 2 reaching this branch sends the request without calling
        // setListType.
        if (type == 2)
            request.setListType(TrainingListRequest.ListType.MY_TALIST);
        else if (type == 1) {
            request.setListType(TrainingListRequest.ListType.CompanyActivityList);
        }
        HttpManager.getInstance().getWithContext(getActivity(), request);
    }

    /**
     * Always requests page 1 of the required list. Both success and failure go on to
     * loadTrainings, so the main list still loads when this request fails. New items are appended
     * to trainings, so callers clear it first, as the pull-down handler does, to avoid duplicates.
     */
    private void loadRequiredTrainings() {
        TrainingListRequest request = new TrainingListRequest(1, isFootprint) {
            @Override
            public void onListLoaded(List<TrainingBean> list, int pageSize) {
                trainings.addAll(list);
                loadTrainings();
            }

            @Override
            public void onGetFailure(String err) {
                ToastUtils.getToast(err).show();
                loadTrainings();
            }
        };
        request.setListType(TrainingListRequest.ListType.TrainingNeedLearn);
        HttpManager.getInstance().getWithContext(getActivity(), request);
    }


    private void setupList() {
        adapter = new TrainingListAdapter();
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes displayedTrainings, which for type 0 includes the required
                // items at the front.
                TrainingDetailActivity.start(getActivity(), displayedTrainings.get(position), true);

                // Only types 0 and 1 send a tracking event on a tap.
                switch (type) {
                    case 0:
                        EventTracker.create("100900010002").send();
                        break;
                    case 1:
                        EventTracker.create("101000010002").send();
                        break;
                    default:
                        break;
                }
            }
        });
        // Both directions start enabled: pull-down reloads from page 1, and pull-up fetches the
        // next page.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        refreshList.getRefreshableView().setAdapter(adapter);
        // The initial refresh is deferred by 500 ms; the listener is registered below before this
        // runnable runs.
        refreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.setRefreshing();
            }
        }, 500);

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> e) {
                // Resets paging, drops old required items, and restores BOTH, which a short page
                // may have narrowed to PULL_FROM_START.
                page = 1;
                trainings.clear();
                refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                if (type == 0) {
                    loadRequiredTrainings();
                } else {
                    loadTrainings();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> e) {
                // Continues from the current page; for type 0, this does not refetch the required
                // items.
                loadTrainings();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        type = bundle.getInt(TAG_KEY);
        isFootprint = bundle.getBoolean(FOOTPRINT_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and cached, so setupList and the initial refresh run only
        // once per fragment instance, even if onCreateView is called again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_training_list, container, false);
            refreshList = (PullToRefreshRecyclerView)rootView.findViewById(R.id.recycler_view);
            emptyView = rootView.findViewById(R.id.view_no_data);
            emptyView.setVisibility(View.GONE);
            setupList();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Can be called from outside to leave the empty state: after 500 ms, it shows the list, hides
     * the empty view, and starts a refresh.
     */
    public void showList() {
        refreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                refreshList.setRefreshing();
            }
        }, 500);
    }

    private class TrainingListAdapter extends RecyclerView.Adapter<TrainingViewHolder> {

        private OnItemClickListener listener;

        @Override
        public TrainingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the fragment's activity field as context.
            return new TrainingViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_training_view, parent, false));
        }

        @Override
        public void onBindViewHolder(TrainingViewHolder holder, final int position) {
            holder.bind(displayedTrainings.get(position));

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
        public int getItemCount() {
            return displayedTrainings.size();
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Inner, non-static holder, because bind reads the fragment's isFootprint and calls
     * getActivity().
     */
    private class TrainingViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private ImageTextMixView titleView;
        private TextView descText;

        private TextView startTimeText;
        private TextView endTimeText;
        private TextView startTipsText;
        private TextView endTipsText;
        private View titleDivider;
        private TextView titleText;

        public TrainingViewHolder(View v) {
            super(v);
            coverImage = (ImageView)v.findViewById(R.id.img_cover);
            titleView = (ImageTextMixView) v.findViewById(R.id.training_title);
            descText = (TextView)v.findViewById(R.id.tv_desc);
            startTimeText = (TextView) v.findViewById(R.id.start_time);
            endTimeText = (TextView)v.findViewById(R.id.end_time);
            startTipsText = (TextView)v.findViewById(R.id.start_tips);
            endTipsText = (TextView)v.findViewById(R.id.end_tips);
            titleText = (TextView)v.findViewById(R.id.title_txt);
            titleDivider = v.findViewById(R.id.view_title);
        }

        public void bind(TrainingBean training) {
            Glide.with(getActivity()).load(training.trainingImg).centerCrop().crossFade().placeholder(R.mipmap.bg_card_img).into(coverImage);
            titleView.setText(training.trainingName);

            // Type 2 rows hide the teacher line; its text is still set below.
            if (training.type == 2) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setVisibility(View.VISIBLE);
            }
            descText.setText("培训讲师:  " + training.teacherName);//培训讲师

            startTimeText.setText(training.startTime);
            endTimeText.setText(training.endTime);

            // A heading is drawn only on items flagged with isShowTitle and only outside footprint
            // mode; isMyJoin chooses which of the two heading texts is shown.
            if (training.isShowTitle && !isFootprint) {
                titleDivider.setVisibility(View.VISIBLE);
                if (training.isMyJoin) {
                    titleText.setText("我要参加的培训");
                } else {
                    titleText.setText("全部培训活动");
                }

            } else {
                titleDivider.setVisibility(View.GONE);
            }

            // Type 2 rows use _status: 3 shows the ended badge with the ended colors, and any
            // other value clears the badge and uses the active colors.
            if (training.type == 2) {
                switch (training._status) {
                    case 3://结束
                        titleView.setImageDrawable(R.mipmap.ic_training_end);
                        applyEndedColors();
                        break;
                    default:
                        titleView.clearImage();
                        titleView.setText(training.trainingName);
                        applyActiveColors();
                        break;
                }
            } else {
                // Other rows use trainingType: "1" to "4" each set a badge, with "3" using the
                // ended colors, and "" clears the badge. No case handles other values, and
                // trainingType must not be null, because a String switch throws
                // NullPointerException on null.
                switch (training.trainingType) {

                    case "1":
                        titleView.setImageDrawable(R.mipmap.ic_training_feedback);
                        applyActiveColors();
                        break;

                    case "2":
                        titleView.setImageDrawable(R.mipmap.ic_training_checkin);
                        applyActiveColors();
                        break;

                    case "3":
                        titleView.setImageDrawable(R.mipmap.ic_training_end);
                        applyEndedColors();
                        break;

                    case "4":
                        titleView.setImageDrawable(R.mipmap.ic_training_study);
                        applyActiveColors();
                        break;

                    case "":
                        titleView.clearImage();
                        titleView.setText(training.trainingName);
                        applyActiveColors();
                        break;

                }
            }
        }

        /**
         * Sets all six text views to the same single color for ended trainings.
         */
        private void applyEndedColors() {
            titleView.setTextColor(Color.parseColor("#B3B3B3"));
            startTipsText.setTextColor(Color.parseColor("#B3B3B3"));
            startTimeText.setTextColor(Color.parseColor("#B3B3B3"));
            endTipsText.setTextColor(Color.parseColor("#B3B3B3"));
            endTimeText.setTextColor(Color.parseColor("#B3B3B3"));
            descText.setTextColor(Color.parseColor("#B3B3B3"));
        }

        /**
         * Restores the per-view colors for active rows; because holders are recycled, this undoes
         * applyEndedColors from an earlier row.
         */
        private void applyActiveColors() {
            titleView.setTextColor(Color.parseColor("#333333"));
            startTipsText.setTextColor(Utils.color(R.color.app_1));
            startTimeText.setTextColor(Color.parseColor("#666666"));
            endTipsText.setTextColor(Utils.color(R.color.app_1));
            endTimeText.setTextColor(Color.parseColor("#666666"));
            descText.setTextColor(Color.parseColor("#999999"));
        }

    }

}
