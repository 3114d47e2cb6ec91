package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The comment list laid over the micro class: its top edge fades out, so older comments vanish
 * softly as new ones push them up.
 */
public class CustomRecycleView extends RecyclerView {

    public CustomRecycleView(Context context) {
        this(context, null);
    }

    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalFadingEdgeEnabled(true);
        // The fade is 40dp tall.
        setFadingEdgeLength((int) (40 * getResources().getDisplayMetrics().density));
    }

    /**
     * Only the top edge fades, so the newest comments at the bottom stay sharp.
     */
    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }
}
