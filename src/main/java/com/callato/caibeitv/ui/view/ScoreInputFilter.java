package com.callato.caibeitv.ui.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a score field take only a number with at most one decimal place (e.g. 9, 9.5; not 9.55
 * nor a leading point).
 */
public class ScoreInputFilter implements InputFilter {

    private static final int DECIMAL_DIGITS = 1;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The field's text as it would be after the edit, checked as a whole.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // An emptied field is allowed.
        if (result.isEmpty()) {
            return null;
        }
        // "9." passes so a decimal can still be typed. ".5" and "9.55" fail, and the inserted text
        // is dropped.
        if (!result.matches("\\d+(\\.\\d{0," + DECIMAL_DIGITS + "})?")) {
            return "";
        }
        return null;
    }
}
