package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * The gift panel of a live room watched in landscape: the same gifts, on the right side of the
 * screen.
 */
public class LivePlayGiftLandScapeDialog extends GiftDialog {

    public LivePlayGiftLandScapeDialog(Context context, String liveId, boolean isPusher) {
        super(context, liveId, isPusher);
    }

    @Override
    protected void bindViews() {
        // Set after super.bindViews(), so these values win over any window size it set.
        super.bindViews();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 320 dp converted to pixels, e.g. density 2.0 gives 640 px.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().density * 320);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        getWindow().setAttributes(lp);
    }

    public void updateCount(int totalCount, int count) {
        updateTotalCount(totalCount, count);
    }
}
