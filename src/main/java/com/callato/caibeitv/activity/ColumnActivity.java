/*
 * Shows a paged, pull-to-refresh list in one of two modes picked by an intent extra. Mode 1 fills
 * the shared columns list from ColumnListRequest pages and mode 2 fills it from TeacherListRequest
 * pages. onCreate reads the mode before initViews, which sets the title and wires the refresh
 * listener. loadData is reached only through that listener, with page holding the next page to
 * fetch. A PaySucEvent from EventBus triggers a delayed refresh, and tapping a row opens
 * ColumnDetailActivity with that row's teacherId.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.entity.ColumnBean;
import com.callato.caibeitv.entity.DiscoverBean;
import com.callato.caibeitv.entity.PaySucEvent;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.ColumnListRequest;
import com.callato.caibeitv.network.request.TeacherListRequest;
import com.callato.caibeitv.utils.ToastUtils;
import com.gartaria.caibeitv.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColumnActivity extends BaseActivity {

    /**
     * Key shared by the two static starters and onCreate; when it is absent, onCreate falls back
     * to mode 1.
     */
    private static final String EXTRA_TYPE = "type";

    private TextView titleView;
    private PullToRefreshRecyclerView refreshLayout;
    private View noDataView;

    private ColumnAdapter adapter;
    /**
     * Only 1 and 2 are handled; any other value takes neither branch in loadData or initViews, so
     * nothing loads and the title stays unset.
     */
    private int type = 1;//默认是请求专栏
    /**
     * Backs the adapter directly. It is cleared only when a page-1 response arrives, so old rows
     * stay visible during a pull-down until their replacement is ready.
     */
    private List<DiscoverBean> columns = new ArrayList<>();
    /**
     * Next page to request: starts at 1, is reset to 1 by pull-down, and goes up by one after each
     * successful response.
     */
    private int page = 1;

    /**
     * Fetches the current page for the active mode. Both branches handle success and failure the
     * same way; they differ only in request type and the callback name.
     */
    private void loadData() {
        if(type == 1){//专栏
            ColumnListRequest request = new ColumnListRequest(page) {
                @Override
                public void onGetColumns(List<DiscoverBean> list, int pageSize) {
                    refreshLayout.onRefreshComplete();
                    // A page-1 response replaces the list; an empty first page also swaps the list
                    // for the no-data view.
                    if (ColumnActivity.this.page == 1) {
                        if (list.size() == 0) {
                            refreshLayout.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        columns.clear();
                    }
                    // Incremented only on success, so a failed pull-up asks for the same page
                    // again next time.
                    ColumnActivity.this.page++;
                    columns.addAll(list);
                    adapter.notifyDataSetChanged();
                    // A short page marks the end. For example, with pageSize 20 and 12 items
                    // returned, pull-up is turned off and only pull-down remains; pull-down sets
                    // BOTH again.
                    if (list.size() < pageSize) {
                        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                @Override
                public void onGetFailure(String message) {
                    ToastUtils.getToast(message).show();
                    // When rows are already shown, they are kept and only the spinner stops; with
                    // no rows, the no-data view replaces the list.
                    if (columns.size() > 0) {
                        refreshLayout.onRefreshComplete();
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            };
            // Only the column request is given page type 1; the teacher request is sent without
            // it.
            request.setPageType(1);
            HttpManager.getInstance().getWithContext(this, request);
        }else if(type == 2){//订阅
            // Same paging rules as the column branch above, fed by teacher results.
            TeacherListRequest request = new TeacherListRequest(page) {
                @Override
                public void onTeachersLoaded(List<ColumnBean> list, int pageSize) {
                    refreshLayout.onRefreshComplete();
                    if (ColumnActivity.this.page == 1) {
                        if (list.size() == 0) {
                            refreshLayout.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        columns.clear();
                    }
                    ColumnActivity.this.page++;
                    columns.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (list.size() < pageSize) {
                        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                @Override
                public void onGetFailure(String message) {
                    ToastUtils.getToast(message).show();
                    if (columns.size() > 0) {
                        refreshLayout.onRefreshComplete();
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            };
            HttpManager.getInstance().getWithContext(this, request);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_txt);
        noDataView = findViewById(R.id.view_no_data);
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        adapter = new ColumnAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes columns directly and the element is cast to ColumnBean to
                // read its teacherId.
                ColumnDetailActivity.start(ColumnActivity.this, ((ColumnBean) columns.get(position)).teacherId);
            }
        });
        // BOTH allows pull-down to reload and pull-up to load more, until a short page narrows it.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.getRefreshableView().setAdapter(adapter);
        // loadData runs only from the refresh listener, so this programmatic refresh is what
        // starts the first page. The listener registered below is in place well before the 500 ms
        // delay ends.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing();
            }
        }, 500);

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Restart from the first page and re-enable pull-up, which a short page may have
                // turned off.
                page = 1;
                refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Loads whatever page the last success left in page.
                loadData();
            }
        });

        if(type == 1){
            titleView.setText("\u4e13\u680f");
        }else if(type == 2){
            titleView.setText("\u8ba2\u9605");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column);
        EventBus.getDefault().register(this);
        // Must run before initViews, which reads type to choose the title.
        type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so refreshLayout can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaySucEvent payEvent) {
        // After a payment, refreshes the list one second later through the same listener path,
        // which starts again from page 1 if it triggers a pull-down.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing();
            }
        }, 1000);
    }

    /**
     * Reads the outer columns list directly, so the item count always follows that list's size.
     */
    private class ColumnAdapter extends RecyclerView.Adapter<ColumnViewHolder> {

        private Context context;
        private OnItemClickListener itemClickListener;

        public ColumnAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return columns.size();
        }

        public void setOnItemClickListener(OnItemClickListener l) {
            itemClickListener = l;
        }

        @Override
        public void onBindViewHolder(ColumnViewHolder viewHolder, final int position) {
            // The position is captured at bind time and passed on to the click listener.
            viewHolder.bind((ColumnBean) columns.get(position));

            // With no listener set, rows are bound without a click handler.
            if (itemClickListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, position);
                    }
                });
            }
        }

        @Override
        public ColumnViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // Passing false gives the row the parent's layout params without attaching it;
            // RecyclerView attaches it itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_column_view, viewGroup, false);
            return new ColumnViewHolder(view);
        }
    }

    private class ColumnViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView headImage;
        private TextView introText;
        private TextView updateTimeText;
        private TextView priceText;
        private TextView countText;
        private TextView updateNameText;
        private View updateView;


        public ColumnViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_column_name);
            headImage = (ImageView) itemView.findViewById(R.id.img_head);
            introText = (TextView) itemView.findViewById(R.id.txt_introduce);
            updateTimeText = (TextView) itemView.findViewById(R.id.txt_update_time);
            priceText = (TextView) itemView.findViewById(R.id.txt_price);
            countText = (TextView) itemView.findViewById(R.id.txt_count);
            updateNameText = (TextView) itemView.findViewById(R.id.txt_update_name);
            updateView = itemView.findViewById(R.id.view_update);
        }

        /**
         * Fills one row. The avatar loads as a bitmap with a fixed placeholder shown until the
         * image arrives.
         */
        public void bind(ColumnBean bean) {
            Glide.with(headImage.getContext())
                    .load(bean.avatar)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_lecturer_head)
                    .into(headImage);
            titleText.setText(bean.teacherName);
            introText.setText(bean.comment);
            updateTimeText.setText(bean.updateArticleTime);
            updateNameText.setText(bean.updateArticleName);
            // The update line is shown only when an update time is present.
            if (!TextUtils.isEmpty(bean.updateArticleTime)) {
                updateView.setVisibility(View.VISIBLE);
            } else {
                updateView.setVisibility(View.GONE);
            }

            // A subscribed item shows a fixed label, overriding priceListTitle; otherwise the
            // price shows only when priceListTitle is non-empty.
            if (bean.isSubscribed) {
                priceText.setVisibility(View.VISIBLE);
                priceText.setText("\u5df2\u8d2d\u4e70");
            } else {
                if (!TextUtils.isEmpty(bean.priceListTitle)) {
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText(bean.priceListTitle);
                } else {
                    priceText.setVisibility(View.GONE);
                }
            }
            // The count is joined to a fixed suffix string, so a count of 0 still shows.
            countText.setText(bean.count + "\u4eba\u8d2d\u4e70");
        }
    }

    /**
     * Opens the screen in mode 2.
     */
    public static void startSubscribe(Context from) {
        Intent intent = new Intent(from, ColumnActivity.class);
        intent.putExtra(EXTRA_TYPE, 2);
        from.startActivity(intent);
    }

    /**
     * Opens the screen without the extra, so onCreate uses mode 1.
     */
    public static void start(Context from) {
        Intent intent = new Intent(from, ColumnActivity.class);
        from.startActivity(intent);
    }
}
