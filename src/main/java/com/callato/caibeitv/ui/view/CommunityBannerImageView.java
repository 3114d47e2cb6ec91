package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of one page of the community banner: it fills its page, cropped to the centre.
 */
public class CommunityBannerImageView extends ImageView {

    public CommunityBannerImageView(Context context) {
        this(context, null);
    }

    public CommunityBannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the XML attributes are read, so it overrides any scaleType given in the
        // layout.
        setScaleType(ScaleType.CENTER_CROP);
    }
}
