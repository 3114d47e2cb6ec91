/*
 * Overrides setText so text holding image tags is rebuilt with ImageSpans before it is shown; text
 * without tags passes through untouched. A tag whose id cannot be read or loaded is removed and
 * leaves no trace in the text.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows pictures inside its text: prefix + a drawable resource id + suffix is
 * replaced by that drawable, as high as the text (e.g. the icon before a message title).
 */
public class SpannableTextView extends TextView {

    /**
     * All six constants hold the same two strings; a tag reads as the prefix, a number, then the
     * suffix.
     */
    public static final String prefix = "[img_res:";
    public static final String suffix = "]";
    public static final String TAG_START = prefix;
    public static final String TAG_END = suffix;
    public static final String IMAGE_TAG_START = prefix;
    public static final String IMAGE_TAG_END = suffix;

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null and tag-free text take the normal path unchanged, with the caller's buffer type.
        if (text == null || text.toString().indexOf(prefix) < 0) {
            super.setText(text, type);
            return;
        }
        // Tagged text is always set as SPANNABLE, whatever type the caller asked for.
        super.setText(withImages(text), BufferType.SPANNABLE);
    }

    private CharSequence withImages(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Pictures are 1.2 times the text size: 48 px for 40 px text.
        int size = (int) (getTextSize() * 1.2f);
        int from = 0;
        while (true) {
            // The string is rebuilt on each pass because the previous replacement shifted every
            // later index.
            String current = builder.toString();
            int start = current.indexOf(prefix, from);
            if (start < 0) {
                break;
            }
            int end = current.indexOf(suffix, start + prefix.length());
            // An opening tag with no closing one ends the scan and leaves it, and the rest, as
            // plain text.
            if (end < 0) {
                break;
            }
            String idText = current.substring(start + prefix.length(), end);
            Drawable drawable = null;
            try {
                // A non-numeric id, or one with no drawable, throws a RuntimeException, so the
                // drawable stays null.
                drawable = getContext().getResources().getDrawable(Integer.parseInt(idText.trim()));
            } catch (RuntimeException e) {
                drawable = null;
            }
            int tagEnd = end + suffix.length();
            if (drawable != null) {
                // The width keeps the drawable's proportions at the picture height: a 24 by 12
                // drawable at size 48 gets width 96. Without an intrinsic height, or with a width
                // of zero or less, it is drawn square.
                int width = drawable.getIntrinsicHeight() > 0
                        ? drawable.getIntrinsicWidth() * size / drawable.getIntrinsicHeight() : size;
                drawable.setBounds(0, 0, width > 0 ? width : size, size);
                // One character stands for the picture.
                builder.replace(start, tagEnd, "\uFFFC");
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search goes on right after the placeholder character.
                from = start + 1;
            } else {
                builder.delete(start, tagEnd);
                // Nothing was inserted, so the search resumes at the same index, which now holds
                // the text that followed the tag.
                from = start;
            }
        }
        return builder;
    }
}
