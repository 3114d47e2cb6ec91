package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that shows its first lines only; a tap shows it all, another tap folds it again.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

    private static final int COLLAPSED_MAX_LINES = 4;

    private boolean expanded;
    private CharSequence expandText;
    private CharSequence collapseText;
    private android.graphics.drawable.Drawable expandDrawable;
    private android.graphics.drawable.Drawable collapseDrawable;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_MAX_LINES);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_MAX_LINES);
        showToggle();
    }

    /** The hint for the tap: expandText while folded, collapseText while shown in full. */
    public void setToggleText(CharSequence expandText, CharSequence collapseText) {
        this.expandText = expandText;
        this.collapseText = collapseText;
        showToggle();
    }

    public void setToggleDrawable(android.graphics.drawable.Drawable expandDrawable,
                                  android.graphics.drawable.Drawable collapseDrawable) {
        this.expandDrawable = expandDrawable;
        this.collapseDrawable = collapseDrawable;
        showToggle();
    }

    private void showToggle() {
        setContentDescription(expanded ? collapseText : expandText);
        setCompoundDrawablesWithIntrinsicBounds(null, null, expanded ? collapseDrawable : expandDrawable, null);
    }
}
