/*
 * A TextView that draws its text with a line through the middle, set once in each constructor.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自带中划线文本
 */
public class CenterLineTextView extends TextView {

	public CenterLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// setFlags replaces the paint's whole flag set, so afterwards the strike-through flag is
		// the only one set on this paint.
		getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	public CenterLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	public CenterLineTextView(Context context) {
		super(context);
		getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
