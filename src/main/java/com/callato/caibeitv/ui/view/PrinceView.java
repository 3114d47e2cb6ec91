package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tappable line of the sign-up page (the rules, the courses already signed up for).
 */
public class PrinceView extends TextView {

    public PrinceView(Context context) {
        super(context);
    }

    public PrinceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public PrinceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }
}
