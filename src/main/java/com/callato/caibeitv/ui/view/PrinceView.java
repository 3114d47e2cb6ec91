package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tappable line of the sign-up page (the rules, the courses already signed up for).
 */
public class PrinceView extends TextView {

    /**
     * Captured on the first setRightText call only, so later calls replace the value instead of
     * appending to text already shown.
     */
    private CharSequence label;
    private String rightText = "";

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

    /** Shows value after the row's own label (the text the layout gave it). */
    public void setRightText(String value) {
        if (label == null) {
            label = getText();
        }
        // A null value shows as the label followed by the two spaces alone.
        rightText = value == null ? "" : value;
        setText(label + "  " + rightText);
    }

    public String getRightText() {
        return rightText;
    }
}
