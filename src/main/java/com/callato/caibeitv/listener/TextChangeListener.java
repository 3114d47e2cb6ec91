/*
 * Implements all three TextWatcher callbacks with empty bodies, so a subclass overrides only the
 * callbacks it needs and the others do nothing.
 */
package com.callato.caibeitv.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher where only the methods needed are overridden.
 */
public class TextChangeListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
