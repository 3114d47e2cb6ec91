/*
 * Serves as a base for search result pages, holding the keyword, current page, a searching flag
 * and a result list while subclasses run the query in loadSearchResults. search resets paging to
 * the first page, sets the pull-to-refresh list to pull-from-end, tells the host activity when it
 * implements SearchListener, and starts a load only when none is running. The result list is
 * looked up in onViewCreated, so search needs the view to exist first.
 */
package com.callato.caibeitv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.DiscoverBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果基类
 */
public abstract class BaseSearchFragment extends BaseFragment
{
    /**
     * Implemented by the host activity and picked up in onAttach.
     */
    public interface SearchListener
    {
        public void onSearchStart();

        public void onSearchClear();

        public void onSearchFinished();

    }

    protected View                         noDataView;
    protected SearchListener               searchListener;

    /**
     * Page counter that starts at 1 and is reset to 1 by every new search.
     */
    protected int                          page      = 1;
    protected String                       keyword;
    /**
     * Blocks overlapping loads; this class only sets it, so until something clears it later
     * searches store the keyword without loading.
     */
    protected boolean                      searching = false;
    protected List<DiscoverBean>           results   = new ArrayList<DiscoverBean>();
    protected PullToRefreshRecyclerView    resultList;

    protected abstract void loadSearchResults(String keyword);

    public void search(final String keyword)
    {
        // Null or empty keywords return early with no listener callback.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        page = 1;
        resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.keyword = keyword;
        if (searchListener != null) {
            searchListener.onSearchStart();
        }
        // While a load runs, the new keyword is stored and onSearchStart still fires, but no
        // second load starts.
        if (!searching) {
            searching = true;
            loadSearchResults(this.keyword);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host without the interface leaves the listener null, and the callbacks are skipped.
        if (context instanceof SearchListener) {
            searchListener = (SearchListener) context;
        }
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // getView() here is the view just returned by onCreateView.
        resultList = (PullToRefreshRecyclerView) getView().findViewById(R.id.search_results_list);
        noDataView = getView().findViewById(R.id.view_no_data);
        final View shadowView = getView().findViewById(R.id.view_shadow);
        resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        resultList.setScrollShadowView(shadowView);
    }

}
