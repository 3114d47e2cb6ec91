/*
 * Makes the image view's height follow the image's aspect ratio at the width the parent offers,
 * and logs the drawable's size on every measure pass. Without a drawable, both specs reach the
 * normal image view measuring untouched.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.callato.caibeitv.utils.LogUtils;

// 适应宽度缩放，高度按比例缩放
public class AutoScaleWidthImageView extends AppCompatImageView {

	public AutoScaleWidthImageView(Context context) {
		super(context);
	}

	public AutoScaleWidthImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null) {
			int scaledHeight = 0;
			int width = d.getMinimumWidth();
			int height = d.getMinimumHeight();
			LogUtils.e("TAG", "width = " + width + "height = " + height);
			// Example: a 300x150 drawable in a 720 px wide spec gives 720 * 0.5 = 360 px. That
			// height is forced as EXACTLY, whatever the parent's height mode was.
			scaledHeight = (int) (MeasureSpec.getSize(widthMeasureSpec) * ((float) height / (float) width));
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
