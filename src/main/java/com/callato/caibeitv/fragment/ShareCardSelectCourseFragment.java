/*
 * Lets the user pick a course and then one of its lessons to open as a share card, inside a
 * LivePublisherActivity host. initViews puts two lists on one screen: a paged pull-to-refresh
 * course list filled by loadCourses, and a catalog list that loadCatalogs fills after a course is
 * tapped. showCourseList and showCatalogList switch which list is visible, along with the join
 * button. Tapping a lesson marks one CatalogListBean as selected, and the join button sends it to
 * openCard, which fetches the card, calls the host's onBackClick and starts CardActivity. Both
 * network steps share one lazily built progress dialog.
 */
package com.callato.caibeitv.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.callato.caibeitv.activity.CardActivity;
import com.callato.caibeitv.activity.LivePublisherActivity;
import com.callato.caibeitv.adapter.ShareCrdCourseListAdapter;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.callato.caibeitv.entity.CardBean;
import com.callato.caibeitv.entity.CatalogListBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.ClassCardRequest;
import com.callato.caibeitv.network.request.CourseCatalogRequest;
import com.callato.caibeitv.network.request.ShareCardCourseRequest;
import com.callato.caibeitv.ui.view.SpannableTextView;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

public class ShareCardSelectCourseFragment extends BaseFragment {
    private ImageView backButton;
    private PullToRefreshRecyclerView refreshView;
    private ShareCrdCourseListAdapter courseAdapter;
    /**
     * Backing list handed to courseAdapter; loadCourses clears and appends to it in place, then
     * notifies the adapter.
     */
    private List<CourseInfoBean> courses = new ArrayList<>();

    private RecyclerView catalogRecycler;
    private CatalogAdapter catalogAdapter;

    /**
     * Lessons of the last tapped course; the isSelect flag on each item is the only record of the
     * user's choice.
     */
    private List<CatalogListBean> catalogs = new ArrayList<>();
    private View joinButton;
    /**
     * Built on first use by loadCatalogs or openCard and reused afterwards; every request path
     * dismisses it in both of its callbacks.
     */
    private Dialog loadingDialog;
    /**
     * Next course page to request; it advances only when a full page arrives.
     */
    private int pageIndex = 1;


    private void showCourseList() {
        refreshView.setVisibility(View.VISIBLE);
        joinButton.setVisibility(View.GONE);
        catalogRecycler.setVisibility(View.GONE);
    }

    private void initViews() {
        backButton = (ImageView) getView().findViewById(R.id.img_back);

        refreshView = (PullToRefreshRecyclerView) getView().findViewById(R.id.recycle_item);
        courseAdapter = new ShareCrdCourseListAdapter(activity, courses);
        refreshView.getRefreshableView().setAdapter(courseAdapter);
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);

        // Half a second after setup the list is put into its refreshing state; nothing else in
        // this class starts the first course load.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing();
            }
        }, 500);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down restarts at page 1 and restores BOTH, undoing the PULL_FROM_START mode
                // set after a short page.
                pageIndex = 1;
                // Qualified with the outer class because the callback parameter named refreshView
                // shadows the field.
                ShareCardSelectCourseFragment.this.refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                loadCourses(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up asks for pageIndex as it stands, which already points at the next page
                // after a full one.
                loadCourses(pageIndex);
            }
        });

        courseAdapter.setOnClickListener(new ShareCrdCourseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Taps that Utils.isFastClick reports as too quick are ignored, so a burst of taps
                // does not send several catalog requests.
                if (Utils.isFastClick()) {
                    return;
                }
                CourseInfoBean data = courses.get(index);
                loadCatalogs(data.course_id, data.courseFrom);
            }
        });

        catalogRecycler = (RecyclerView) getView().findViewById(R.id.recycle_view);
        catalogRecycler.setLayoutManager(new LinearLayoutManager(activity));
        catalogAdapter = new CatalogAdapter();
        catalogRecycler.setAdapter(catalogAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the course list shows, back goes to the host, which must be a
                // LivePublisherActivity or the cast fails; from the catalog list it only returns
                // to the course list and leaves catalogs and their selection as they were.
                if (refreshView.getVisibility() == View.VISIBLE) {
                    ((LivePublisherActivity) activity).onBackClick(null);
                } else {
                    showCourseList();
                }
            }
        });
        joinButton = getView().findViewById(R.id.btn_join);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinSelected();
            }
        });

    }

    private void showEmptyView() {
        ViewStub stub = (ViewStub) getView().findViewById(R.id.view_stub_empty);
        // The stub is gone once inflated; its content is then part of the fragment's view
        View empty = stub != null ? stub.inflate() : getView();
        empty.findViewById(R.id.view_no_data).setVisibility(View.VISIBLE);
    }

    /**
     * Resets every catalog's flag; it runs before a new one is marked, so at most one stays
     * selected.
     */
    private void clearSelection() {
        for (int i = 0; i < catalogs.size(); i++) {
            CatalogListBean data = catalogs.get(i);
            data.isSelect = false;
        }
    }

    private void showCatalogList() {
        refreshView.setVisibility(View.GONE);
        catalogRecycler.setVisibility(View.VISIBLE);
        joinButton.setVisibility(View.VISIBLE);
    }

    private void joinSelected() {
        // Opens only the first selected catalog; with none selected the tap does nothing.
        for (int i = 0; i < catalogs.size(); i++) {
            CatalogListBean data = catalogs.get(i);
            if (data.isSelect) {
                openCard(data);
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_card_select_course, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void loadCatalogs(String courseId, String courseFrom) {
        // A course without an id is ignored before any dialog is shown.
        if (TextUtils.isEmpty(courseId))
            return;

        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(activity);
        }
        CourseCatalogRequest request = new CourseCatalogRequest(courseId, courseFrom) {

            @Override
            public void onCatalogFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtils.showSingletonToast(msg);
            }

            @Override
            public void onCatalogSuccess(String data, String course_id, boolean needBuy, boolean needLearnAuth) {
                // Success switches to the catalog view and replaces the previous course's lessons,
                // so a selection made under an earlier course is discarded.
                loadingDialog.dismiss();
                showCatalogList();
                catalogs.clear();
                // The catalog rows are parsed from the course JSON, lessons only.
                catalogs.addAll(Utils.getCataLogList(data, true));
                catalogAdapter.notifyDataSetChanged();
            }
        };
        // The dialog is shown before the request is sent, so both callbacks can dismiss it.
        loadingDialog.show();
        HttpManager.getInstance().getWithContext(activity, request);
    }

    private class CatalogAdapter extends RecyclerView.Adapter<CatalogViewHolder> {
        @Override
        public void onBindViewHolder(CatalogViewHolder holder, int position) {
            holder.bind(catalogs.get(position));
        }

        @Override
        public int getItemCount() {
            return catalogs.size();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public CatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.course_item, parent, false);
            return new CatalogViewHolder(itemView);
        }
    }

    private class CatalogViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private SpannableTextView titleView;

        public CatalogViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);
            titleView = (SpannableTextView) itemView.findViewById(R.id.catalog_sub_title);
        }

        /**
         * The checkbox is drawn from isSelect on every bind, so redrawing the whole list after a
         * click is what unchecks the previously chosen row.
         */
        public void bind(final CatalogListBean catalog) {
            titleView.setText(catalog.title);
            checkBox.setChecked(catalog.isSelect);

            // Single choice: selecting one catalog clears all others
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelection();
                    catalog.isSelect = true;
                    catalogAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void openCard(final CatalogListBean catalog) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(activity);
        }
        loadingDialog.show();

        // The card is requested by class_id; unlike the other two requests, this one goes through
        // get without the activity.
        ClassCardRequest request = new ClassCardRequest(catalog.class_id) {
            @Override
            public void onGetFailure(String failureInfo) {
                loadingDialog.dismiss();
                DialogUtils.showMessage(activity, failureInfo);
            }

            @Override
            public void onGetSuc(CardBean card) {
                // After the card arrives the host's onBackClick runs first, then CardActivity
                // starts with both the chosen catalog and the card.
                loadingDialog.dismiss();

                ((LivePublisherActivity) activity).onBackClick(null);
                CardActivity.startForShare(activity, catalog, card);

            }
        };
        HttpManager.getInstance().get(request);
    }

    private void loadCourses(int page) {
        ShareCardCourseRequest request = new ShareCardCourseRequest(page) {
            @Override
            public void onLoadFailure(String failureInfo) {
                refreshView.onRefreshComplete();

                // The empty view appears only when nothing is listed at all; a failed later page
                // keeps the courses already shown.
                if (courses.size() == 0) {
                    showEmptyView();
                }
                ToastUtils.getToast(failureInfo).show();
            }

            @Override
            public void onLoadSuccess(List<CourseInfoBean> list, int pageSize) {
                // Old courses are cleared only when the first page answers, so they stay visible
                // while a reload is in flight.
                if (pageIndex == 1) {
                    courses.clear();
                }
                courses.addAll(list);
                refreshView.onRefreshComplete();

                // With pageSize 10, a full first page moves pageIndex to 2; if page 2 then brings
                // 4 items, pageIndex stays 2 and only pull-down remains, which resets to page 1.
                if (list.size() < pageSize) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pageIndex++;
                }

                if (courses.size() == 0) {
                    showEmptyView();
                } else {
                    // view_no_data exists only after the stub has been inflated, hence the null
                    // check.
                    View empty = getView().findViewById(R.id.view_no_data);
                    if (empty != null) {
                        empty.setVisibility(View.GONE);
                    }
                }
                courseAdapter.notifyDataSetChanged();
            }
        };
        HttpManager.getInstance().getWithContext(activity, request);
    }
}
