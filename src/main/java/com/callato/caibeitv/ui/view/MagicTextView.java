package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose letters have a light glow around them, so the gift count stays readable over
 * the video.
 */
public class MagicTextView extends TextView {

    private static final float GLOW_RADIUS_DP = 2;
    private static final int GLOW_COLOR = 0xffffffff;

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShadowLayer(GLOW_RADIUS_DP * getResources().getDisplayMetrics().density, 0, 0, GLOW_COLOR);
    }
}
