/*
 * Shows course results of a keyword search in a pull-to-refresh list and opens a course's detail
 * screen when a row is tapped. onViewCreated attaches a SearchResultsListAdapter to the inherited
 * result list and sends pulls to loadSearchResults, which asks for the current page under the
 * "courses" type. On success it appends the page to the shared results list and passes the whole
 * list plus the keywords to the adapter. The click handler reads results back by position, so it
 * must hold CourseBean items.
 */
package com.callato.caibeitv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.adapter.SearchResultsListAdapter;
import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.entity.DiscoverBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.SearchResultRequest;
import com.callato.caibeitv.utils.ToastUtils;

import java.util.List;

public class SearchFragment extends BaseSearchFragment {
    private SearchResultsListAdapter resultsAdapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        resultsAdapter = new SearchResultsListAdapter();
        resultsAdapter.setItemsOnClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The tapped item is converted with CourseBean.ChangeTo before launch; the cast
                // fails if results holds anything other than a CourseBean.
                CourseBean courseBean = (CourseBean) results.get(position);
                CourseDetailActivity.launch(getActivity(), CourseBean.ChangeTo(courseBean), "1");

            }
        });
        resultList.getRefreshableView().setAdapter(resultsAdapter);

        resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadSearchResults(keyword);
            }
        });

    }

    @Override
    protected void loadSearchResults(String keyword) {
        SearchResultRequest request = new SearchResultRequest(page, "courses", keyword) {
            @Override
            public void onSearchResult(List<DiscoverBean> lists, List<String> keywords, int pageSize) {
                searching = false;
                resultList.onRefreshComplete();

                if (searchListener != null) {
                    searchListener.onSearchFinished();
                }

                // Page 1 replaces earlier results and decides the no-data view; page then moves on
                // after every success, so the next pull fetches the following page.
                if (page == 1) {

                    if (lists.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }

                    results.clear();
                }

                page++;

                results.addAll(lists);
                // The adapter receives the full accumulated list each time, not just the new page.
                resultsAdapter.setData(results, keywords);

                // Fewer items than pageSize marks the last page and turns pulling off.
                if (lists.size() < pageSize) {
                    resultList.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }

            @Override
            public void onGetFailure(String failureInfo) {
                ToastUtils.getToast(failureInfo);
                searching = false;

                // Failure on a later page only stops the indicator; on page 1 the no-data view is
                // shown and the listener is told that the search ended.
                if (page > 1) {
                    resultList.onRefreshComplete();
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    if (searchListener != null) {
                        searchListener.onSearchFinished();
                    }
                }

            }
        };
        HttpManager.getInstance().getWithContext(getActivity(), request);
    }
}
