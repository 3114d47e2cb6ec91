/*
 * Makes the image view's width follow the image's aspect ratio at whatever height the parent
 * allows. Only the width measure spec is rewritten; the height spec passes through unchanged to
 * the normal image view measuring.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 图片自适应：宽度按图片比例随高度调整
 */
public class AutoHeightImageView extends AppCompatImageView {

	public AutoHeightImageView(Context context) {
		super(context);
	}

	public AutoHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null) {
			float ratio = (float) d.getMinimumWidth() / d.getMinimumHeight();
			// Example: a 400x200 drawable gives a ratio of 2, so a height spec of 300 px becomes
			// an exact width of 600 px. The cast drops any fraction.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec) * ratio), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
