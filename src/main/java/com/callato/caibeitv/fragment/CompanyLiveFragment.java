/*
 * Shows a paged list of lives for one list type in a pull-to-refresh RecyclerView. The type comes
 * from the arguments set by newInstance and goes with the page number into each LiveListRequest.
 * Pulling down restarts at page 1, and pulling up requests the next page. Results go into
 * liveList, which the adapter draws, and an empty view from a ViewStub appears when the list stays
 * empty. Tapping a row opens that live's detail screen.
 */
package com.callato.caibeitv.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.LiveDetailActivity;
import com.callato.caibeitv.adapter.CompanyLiveListAdapter;
import com.callato.caibeitv.entity.LiveListBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LiveListRequest;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyLiveFragment extends BaseFragment {

    private PullToRefreshRecyclerView recyclerView;

    private View emptyView;
    private CompanyLiveListAdapter adapter;
    private static final String ARG_TYPE = "type";

    public static final int TYPE_COMPANY = 1;
    public static final int TYPE_COMPANY_MINE = 2;
    public static final int TYPE_FOOTPRINT = 3;

    private Dialog loadingDialog;

    private List<LiveListBean> liveList = new ArrayList<>();

    private int page = 1;
    private int type = TYPE_COMPANY;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return triggers a refresh, 500 ms later; other results keep the current
        // list.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing();
            }
        }, 500);

    }

    /**
     * Loads the page held in page. Both callbacks drop the result once the activity is finishing.
     */
    private void loadLives() {

        LiveListRequest request = new LiveListRequest(type, page) {
            @Override
            public void onGetSuccess(List<LiveListBean> list, int counts) {
                Activity activity = CompanyLiveFragment.this.activity;
                // instanceof is false for null, so when there is no activity the result is still
                // applied.
                if (activity instanceof Activity) {
                    if (activity.isFinishing()) {
                        return;
                    }
                }
                recyclerView.onRefreshComplete();

                int size = list.size();
                if (size > 0) {
                    // Fewer items than counts turn pull-up off. Example: 8 items with counts of 10
                    // allow only pull-down, while 10 or more keep both directions.
                    if (size < counts) {
                        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    // Page 1 replaces the list, and later pages append to it.
                    if (CompanyLiveFragment.this.page == 1) {
                        liveList.clear();
                    }
                    liveList.addAll(list);
                    adapter.notifyDataSetChanged();

                    // page advances only when items arrived, so an empty result keeps the same
                    // page number for the next request.
                    CompanyLiveFragment.this.page++;

                } else {
                    recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                // Checked after both success and failure, so the empty view appears only when
                // nothing at all is shown.
                if (CompanyLiveFragment.this.liveList.size() == 0) {
                    showEmptyView();
                }

            }

            @Override
            public void onGetfaild(String errorMsg) {
                Activity activity = CompanyLiveFragment.this.activity;
                if (activity instanceof Activity) {
                    if (activity.isFinishing()) {
                        return;
                    }
                }
                recyclerView.onRefreshComplete();
                ToastUtils.showSingletonToast(errorMsg);

                if (CompanyLiveFragment.this.liveList.size() == 0) {
                    showEmptyView();
                }
            }
        };

        HttpManager.getInstance().get(request);

    }

    /**
     * The ViewStub is inflated only on the first call; later calls make the same view visible
     * again.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            ViewStub vs = (ViewStub) getView().findViewById(R.id.view_stub);
            emptyView = vs.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Pass one of the TYPE_ constants; onCreate reads it back from the arguments.
     */
    public static CompanyLiveFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        CompanyLiveFragment fragment = new CompanyLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance, because getArguments() returns null for a fragment created
        // without arguments.
        type = getArguments().getInt(ARG_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycle_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.recycler_view);

        // The adapter and the click handler both work on liveList, which loadLives fills before
        // notifying.
        adapter = new CompanyLiveListAdapter(activity, liveList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                LogUtils.d("jdoe", "roomId ==" + liveList.get(pos).chat_room);
                LogUtils.d("jdoe", "liveId ==" + liveList.get(pos).id);
                LiveDetailActivity.showActivity(activity, liveList.get(pos).id);
                EventTracker.sendByCode("100500010002");
            }
        });

        recyclerView.getRefreshableView().setAdapter(adapter);
        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Resetting page first makes the pull-down load replace the list instead of
                // appending to it.
                page = 1;
                loadLives();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadLives();

            }
        });

        // Puts the list into its refreshing state 500 ms after the view is created.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing();
            }
        }, 500);

    }
}
