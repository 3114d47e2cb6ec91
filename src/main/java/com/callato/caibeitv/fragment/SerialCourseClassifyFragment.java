/*
 * Pages through a catalogue's course list into a ListView, loading the next page when scrolling
 * reaches the last row. loadPage is the only place requests are sent. Its loading flag allows one
 * request in flight, and hasMore stops paging after an empty page. selectCatalog resets the paging
 * state and the list; a response that arrives afterwards for the old catalogue is dropped and
 * replaced by a request for the current one. Successful pages are appended to courses, which the
 * adapter reads directly, and the empty view is shown or hidden.
 */
package com.callato.caibeitv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callato.caibeitv.entity.DiscoverCatlogBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CatalogCourseListRequest;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of SerialCourseClassifyListActivity: the courses of a catalogue, newest first (sort
 * type 1) or most watched first (2), a page at a time as the list is scrolled. A tap opens the
 * course's link; selectCatalog switches to another catalogue.
 */
public class SerialCourseClassifyFragment extends BaseFragment {

    private static final String ARG_CATALOG_ID = "catalog_id";
    private static final String ARG_SORT_TYPE = "sort_type";

    /**
     * Changed by selectCatalog; each request captures the value it was sent with, so a late
     * response can be matched against it.
     */
    private String catalogId;
    private int sortType;
    /**
     * Next page to request; it starts at 1 and rises only after a non-empty page.
     */
    private int page = 1;
    /**
     * True while a request is in flight. onScroll fires repeatedly at the bottom, and this flag
     * keeps it from sending duplicates.
     */
    private boolean loading;
    /**
     * Cleared by the first empty page; selectCatalog sets it back to true.
     */
    private boolean hasMore = true;
    private final List<DiscoverCatlogBean> courses = new ArrayList<>();
    private CourseAdapter adapter;
    private View emptyView;

    public static SerialCourseClassifyFragment newInstance(String catalogId, int sortType) {
        Bundle args = new Bundle();
        args.putString(ARG_CATALOG_ID, catalogId);
        args.putInt(ARG_SORT_TYPE, sortType);
        SerialCourseClassifyFragment fragment = new SerialCourseClassifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catalogId = getArguments().getString(ARG_CATALOG_ID);
        sortType = getArguments().getInt(ARG_SORT_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_serial_course_classify, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.tv_empty);
        ListView listView = (ListView) view.findViewById(R.id.lv_course);
        adapter = new CourseAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Utils.processUrlJump(getActivity(), courses.get(position).url);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible: with rows 10 to 19 visible out of 20, 10 +
                // 10 >= 20. The zero check skips an empty list, so the first page comes from the
                // direct call below.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    /**
     * Shows the courses of another catalogue, from its first page.
     */
    public void selectCatalog(String catalogId) {
        this.catalogId = catalogId;
        page = 1;
        hasMore = true;
        courses.clear();
        // Before the view exists there is no adapter; the new id is kept, and onViewCreated then
        // loads its first page.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            loadPage();
        }
    }

    private void loadPage() {
        // Also stops selectCatalog's request while an older one is pending; that pending response
        // issues it once it arrives.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // Captured so the callback can tell whether selectCatalog switched catalogues while the
        // request was in flight.
        final String requestedCatalog = catalogId;
        HttpManager.getInstance().get(new CatalogCourseListRequest(catalogId, page, sortType) {
            @Override
            public void onGetSuc(List<? extends DiscoverCatlogBean> resultList) {
                loading = false;
                // A stale response is discarded without touching page or hasMore, which
                // selectCatalog has already reset, and the current catalogue's page is requested
                // instead.
                if (!requestedCatalog.equals(catalogId)) {
                    loadPage();
                    return;
                }
                // An empty page ends paging and leaves page unchanged.
                if (resultList.isEmpty()) {
                    hasMore = false;
                } else {
                    page++;
                    courses.addAll(resultList);
                    adapter.notifyDataSetChanged();
                }
                // Visible whenever nothing has loaded for the current catalogue, including after
                // an empty first page.
                emptyView.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onGetFail(String msg) {
                loading = false;
                ToastUtils.showSingletonToast(msg);
            }
        });
    }

    private class CourseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // Inflated only when no recycled row is supplied; the child views are looked up
                // again on every call.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_serial_course, parent, false);
            }
            DiscoverCatlogBean bean = courses.get(position);
            // The cover is loaded from the bean's image URL, with the placeholder shown while it
            // loads; the watch count is formatted into the watch_count string resource.
            Glide.with(parent.getContext()).load(bean.image_url).placeholder(R.mipmap.bg_default_all_course)
                    .into((ImageView) v.findViewById(R.id.img_cover));
            ((TextView) v.findViewById(R.id.tv_title)).setText(bean.title);
            ((TextView) v.findViewById(R.id.tv_watch_time)).setText(
                    parent.getContext().getString(R.string.watch_count, bean.watch_count));
            return v;
        }
    }
}
