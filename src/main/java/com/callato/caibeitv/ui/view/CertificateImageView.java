/*
 * An image view for certificate pictures. It keeps the parent's width and forces the height to
 * match the image's aspect ratio, logging the drawable's size on each measure pass. The measuring
 * is the same as in the width-scaling image view, but this class also offers the three-argument
 * constructor.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.callato.caibeitv.utils.LogUtils;

/**
 * 我的证书图片自适应
 */
public class CertificateImageView extends AppCompatImageView {

	public CertificateImageView(Context context) {
		super(context);
	}

	public CertificateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CertificateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		if (d != null) {
			int scaledHeight = 0;
			int width = d.getMinimumWidth();
			int height = d.getMinimumHeight();
			LogUtils.e("TAG", "width = " + width + "height = " + height);
			// Example: a 1000x700 drawable in a 500 px wide spec gives 500 * 0.7 = 350 px. The
			// cast truncates, so 350.9 would become 350.
			scaledHeight = (int) (MeasureSpec.getSize(widthMeasureSpec) * ((float) height / width));
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
