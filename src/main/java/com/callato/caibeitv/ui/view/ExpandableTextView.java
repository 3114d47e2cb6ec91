/*
 * Switches between a four-line view ending in an ellipsis and the full text, driven by its own
 * click listener. Every tap, and every setter for hint text, drawables or the original text, goes
 * through showToggle. showToggle rebuilds the shown text from originalText, appends the collapse
 * hint only while expanded, and swaps the content description and right-hand drawable. The tap
 * itself either sets the line limit at once or animates the maxLines property.
 */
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

    /**
     * False at first, matching the four-line limit set in the constructor.
     */
    private boolean expanded;
    private CharSequence expandText;
    private CharSequence collapseText;
    private android.graphics.drawable.Drawable expandDrawable;
    private android.graphics.drawable.Drawable collapseDrawable;
    /**
     * Null until setOriginalText is called. While it is null, showToggle leaves the shown text
     * alone and only updates the description and drawable.
     */
    private CharSequence originalText;
    private boolean hasAnimation;
    /**
     * When true the collapse hint starts on a line of its own; otherwise it follows the text after
     * a space.
     */
    private boolean closeInNewLine;
    private int openSuffixColor = android.graphics.Color.BLUE;
    private int closeSuffixColor = android.graphics.Color.BLUE;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_MAX_LINES);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        // The view listens to itself, so a later setOnClickListener from outside replaces the
        // folding.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Flipped before showToggle so the hint and drawable match the new state. The text must
        // also be rebuilt before fullLineCount measures it.
        expanded = !expanded;
        showToggle();
        if (hasAnimation) {
            // Animates to the real line count rather than an unlimited value, so each frame
            // changes a visible line. Ten lines of text step from 4 to 10 over 200 ms. The count
            // is taken from getText(), which already holds the collapse hint.
            android.animation.ObjectAnimator.ofInt(this, "maxLines", expanded ? fullLineCount() : COLLAPSED_MAX_LINES)
                    .setDuration(200).start();
        } else {
            // Integer.MAX_VALUE removes the line limit altogether.
            setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_MAX_LINES);
        }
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

    /** The text to fold; when shown in full, the collapse hint follows it in closeSuffixColor. */
    public void setOriginalText(CharSequence text) {
        originalText = text;
        showToggle();
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    /**
     * Sets only an upper bound; the view can still be laid out narrower.
     */
    public void setTextWidth(int width) {
        setMaxWidth(width);
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    /**
     * Stored only. showToggle applies it as the link text colour when it next runs.
     */
    public void setOpenSuffixColor(int color) {
        openSuffixColor = color;
    }

    /**
     * Stored only; it colours the collapse hint the next time showToggle runs.
     */
    public void setCloseSuffixColor(int color) {
        closeSuffixColor = color;
    }

    private int fullLineCount() {
        // The width left for text once padding and compound drawables are taken off. It is floored
        // at 0, so a view not yet laid out does not give StaticLayout a negative width.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Lays the text out with the view's own paint and spacing, with no line limit, to count
        // every line it needs.
        return new android.text.StaticLayout(getText(), getPaint(), Math.max(width, 0),
                android.text.Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(),
                getLineSpacingExtra(), getIncludeFontPadding()).getLineCount();
    }

    private void showToggle() {
        // The description names the action the next tap will take.
        setContentDescription(expanded ? collapseText : expandText);
        if (originalText != null) {
            // Built from originalText each time, so the hint is never appended twice.
            android.text.SpannableStringBuilder shown = new android.text.SpannableStringBuilder(originalText);
            // While folded no hint is appended; only the ellipsis shows, and expandText serves as
            // the description.
            CharSequence suffix = expanded ? collapseText : null;
            if (suffix != null) {
                shown.append(closeInNewLine ? "\n" : " ");
                // The span starts after the separator, so only the hint itself is coloured.
                int start = shown.length();
                shown.append(suffix);
                shown.setSpan(new android.text.style.ForegroundColorSpan(closeSuffixColor), start,
                        shown.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(shown);
            setLinkTextColor(openSuffixColor);
        }
        // The drawable goes on the right side; a null drawable clears that side.
        setCompoundDrawablesWithIntrinsicBounds(null, null, expanded ? collapseDrawable : expandDrawable, null);
    }
}
