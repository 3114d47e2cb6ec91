/*
 * Shows a paged list of gift records for one live id, which arrives as the intent extra set by
 * start. requestGifts sends the current page through HttpManager. Its success callback appends the
 * results to the gifts list, which GiftAdapter reads directly, and then advances page. A pull-down
 * resets page to 1 and re-enables pull-up, while a pull-up loads the next page. At startup, the
 * first load comes only from the delayed programmatic refresh in initViews.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.entity.LiveGiftDetailBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LiveGiftDetailRequest;
import com.callato.caibeitv.utils.ToastUtils;
import com.gartaria.caibeitv.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LiveGiftDetailListActivity extends BaseActivity {


    private final static String KEY_LIVE_ID = "live_id";

    private PullToRefreshRecyclerView refreshView;
    private GiftAdapter adapter;
    /**
     * Next page to request, counting from 1. It advances only after a successful response, so a
     * failed load is retried with the same page number.
     */
    private int page = 1;
    private List<LiveGiftDetailBean> gifts = new ArrayList<>();

    private ImageView emptyImage;

    private String liveId;

    private void requestGifts() {
        LiveGiftDetailRequest detailRequest = new LiveGiftDetailRequest(liveId, page) {
            @Override
            public void onGiftDetailSuccess(List<LiveGiftDetailBean> response, int count) {
                refreshView.onRefreshComplete();
                // On page 1 the old rows are cleared, so a pull-down replaces the list instead of
                // appending to it. An empty first page swaps the list for the empty image.
                if (page == 1) {
                    if (response.size() == 0) {
                        refreshView.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                    }
                    gifts.clear();
                }
                page++;
                gifts.addAll(response);
                adapter.notifyDataSetChanged();

                // a short page means there is nothing more to load
                if (response.size() < count) {
                    // Without pull-up, no further pages are requested until a pull-down restores
                    // BOTH. For example, a response of 12 items against a count of 20 ends paging
                    // here.
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public void onGetFailure(String err_msg) {
                ToastUtils.getToast(err_msg).show();
                // If rows are already shown, the list stays and only the spinner stops. If nothing
                // has loaded yet, the empty image replaces the list.
                if (gifts.size() > 0) {
                    refreshView.onRefreshComplete();
                } else {
                    refreshView.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                }
            }
        };
        HttpManager.getInstance().get(detailRequest);
    }

    private void initViews() {
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        emptyImage = (ImageView) findViewById(R.id.empty_img);

        adapter = new GiftAdapter(LiveGiftDetailListActivity.this);
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.getRefreshableView().setAdapter(adapter);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Resetting page and mode together lets a refresh that comes after the end of the
                // data start paging forward again.
                page = 1;
                LiveGiftDetailListActivity.this.refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                requestGifts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestGifts();
            }
        });

        // No direct requestGifts call happens at startup, so this refresh after 500 ms is the only
        // startup trigger for loading, and it relies on the refresh listener set above.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing();
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail_list);
        liveId = getIntent().getStringExtra(KEY_LIVE_ID);
        initViews();
    }

    /**
     * Launch helper. The live id travels as the extra that onCreate reads back into liveId before
     * initViews starts loading.
     */
    public static void start(Context context, String liveId) {
        Intent intent = new Intent(context, LiveGiftDetailListActivity.class);
        intent.putExtra(KEY_LIVE_ID, liveId);
        context.startActivity(intent);
    }

    private class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView giftImage;
        private TextView titleView;
        private TextView countView;
        private TextView dateView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            giftImage = (ImageView) itemView.findViewById(R.id.img_gift);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            dateView = (TextView) itemView.findViewById(R.id.txt_date);
            countView = (TextView) itemView.findViewById(R.id.txt_count);
        }
    }

    /**
     * Binds rows straight from the activity's gifts list, so the item count and content change
     * only through that list followed by notifyDataSetChanged.
     */
    private class GiftAdapter extends RecyclerView.Adapter<GiftViewHolder> {
        private Context context;

        public GiftAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(GiftViewHolder holder, int position) {
            LiveGiftDetailBean gift = gifts.get(position);
            Glide.with(context)
                    .load(gift.giftUrl)
                    .centerCrop()
                    .placeholder(R.color.image_bg)
                    .into(holder.giftImage);
            // The count is prefixed with X, so a count of 3 shows as X3.
            holder.countView.setText("X" + gift.count);
            holder.dateView.setText(gift.date);
            holder.titleView.setText(gift.title);
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View v = LayoutInflater.from(context).inflate(R.layout.item_live_gift_detail, parent, false);
            return new GiftViewHolder(v);
        }
    }
}
