/*
 * Bottom, full-width gift picker for one live room whose behaviour splits on isPusher. Every show
 * fetches the gift list, with GiftListRequest for the anchor and LiveGiftListRequest otherwise.
 * setGifts then replaces the shared gifts list that the grid adapter displays. A grid tap records
 * selectedGift, and the action button either opens details for the anchor or passes the selection
 * to the send listener. updateTotalCount writes new counts into the gifts and the total label.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.callato.caibeitv.adapter.GiftGridViewAdapter;
import com.callato.caibeitv.entity.Gift;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.GiftListRequest;
import com.callato.caibeitv.network.request.LiveGiftListRequest;
import com.callato.caibeitv.utils.ToastUtils;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's gifts, at the bottom of the screen. A viewer picks one and sends it (the
 * listener sends it; updateTotalCount then shows what is left); the anchor sees how many of each
 * were received and can open the detail list.
 */
public class GiftDialog extends BaseDialog {

    public interface OnSendGiftListener {
        void onSendGift(Gift gift);
    }

    public interface OnDetailClickListener {
        void onDetailClick();
    }

    private final String liveId;
    private final boolean isPusher;
    private final List<Gift> gifts = new ArrayList<>();
    /**
     * Tracks the tapped gift across reloads; setGifts finds it again by giftId in the new list.
     */
    private Gift selectedGift;
    private OnSendGiftListener sendGiftListener;
    private OnDetailClickListener detailClickListener;

    private GiftGridViewAdapter adapter;
    private TextView totalCountView;

    public GiftDialog(Context context, String liveId, boolean isPusher) {
        super(context, R.style.BottomRecordDialogStyle);
        this.liveId = liveId;
        this.isPusher = isPusher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_gift);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        bindViews();
    }

    protected void bindViews() {
        totalCountView = (TextView) findViewById(R.id.tv_gift_total_count);
        GridView gridView = (GridView) findViewById(R.id.gv_gift);
        adapter = new GiftGridViewAdapter(getContext(), gifts, 0, Integer.MAX_VALUE, isPusher);
        adapter.setOnGridViewClickListener(new GiftGridViewAdapter.OnGridViewClickListener() {
            @Override
            public void onItemClick(Gift gift, int index) {
                // Marks only the tapped gift, compared by reference, so one gift at a time shows
                // as selected.
                for (Gift g : gifts) {
                    g.isSelect = g == gift;
                }
                selectedGift = gift;
                adapter.notifyDataSetChanged();
            }
        });
        gridView.setAdapter(adapter);

        TextView actionView = (TextView) findViewById(R.id.tv_gift_action);
        actionView.setText(isPusher ? R.string.views_gift_detail : R.string.views_gift_send);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button neither dismisses nor deselects. An anchor goes to the details, a
                // viewer who has chosen nothing gets a toast, and sending is left to the listener.
                if (isPusher) {
                    if (detailClickListener != null) {
                        detailClickListener.onDetailClick();
                    }
                } else if (selectedGift == null) {
                    ToastUtils.showToast(R.string.views_gift_choose);
                } else if (sendGiftListener != null) {
                    sendGiftListener.onSendGift(selectedGift);
                }
            }
        });
    }

    @Override
    public void show() {
        // Every show reloads the list, so reopening the dialog refreshes the counts. super.show
        // runs onCreate first, so the adapter and views exist when the reply arrives.
        super.show();
        loadGifts();
    }

    /**
     * Shown for the anchor.
     */
    public void showDialog() {
        show();
    }

    private void loadGifts() {
        // The anchor and viewers use different requests, but both end in setGifts.
        if (isPusher) {
            HttpManager.getInstance().get(new GiftListRequest(liveId) {
                @Override
                public void onGetfaild(String msg) {
                    ToastUtils.showToast(msg);
                }

                @Override
                public void onGetSuc(List<Gift> list) {
                    setGifts(list);
                }
            });
        } else {
            HttpManager.getInstance().get(new LiveGiftListRequest(liveId) {
                @Override
                public void onGetfaild(String msg) {
                    ToastUtils.showToast(msg);
                }

                @Override
                public void onGetSuc(List<Gift> list) {
                    setGifts(list);
                }
            });
        }
    }

    private void setGifts(List<Gift> list) {
        // -1 means nothing was selected. If giftId 7 was selected and the new list holds giftId 7,
        // that new object becomes selectedGift. If it does not, the selection is lost and sending
        // shows the choose toast.
        int selectedId = selectedGift != null ? selectedGift.giftId : -1;
        gifts.clear();
        selectedGift = null;
        if (list != null) {
            gifts.addAll(list);
        }
        for (Gift gift : gifts) {
            gift.isSelect = gift.giftId == selectedId;
            if (gift.isSelect) {
                selectedGift = gift;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (!gifts.isEmpty()) {
            // Only the first gift's totalCount is read, and it is shown as the total for the whole
            // dialog.
            showTotalCount(gifts.get(0).totalCount);
        }
    }

    private void showTotalCount(int totalCount) {
        if (totalCountView == null) {
            return;
        }
        // Anchors never see the total, and a negative total such as -1 also hides it.
        if (isPusher || totalCount < 0) {
            totalCountView.setVisibility(View.GONE);
        } else {
            totalCountView.setVisibility(View.VISIBLE);
            totalCountView.setText(getContext().getString(R.string.views_gift_total_count, totalCount));
        }
    }

    /**
     * After a gift was sent: how many gifts may still be sent in all, and how many of the sent
     * one are left (-1 = no limit).
     */
    public void updateTotalCount(int totalCount, int count) {
        // Every gift gets the same total, which keeps the first-gift read in setGifts consistent.
        // The per-gift count changes only on the selected gift: updateTotalCount(5, 2) formats 5
        // into the label and sets 2 on the selected gift.
        for (Gift gift : gifts) {
            gift.totalCount = totalCount;
        }
        if (selectedGift != null) {
            selectedGift.count = count;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showTotalCount(totalCount);
    }

    public void setOnClickSendGiftListener(OnSendGiftListener sendGiftListener) {
        this.sendGiftListener = sendGiftListener;
    }

    public void setOnClickDetailGiftListener(OnDetailClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }
}
